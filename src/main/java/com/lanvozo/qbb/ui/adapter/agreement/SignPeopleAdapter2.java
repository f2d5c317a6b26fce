/*
 * Lists signer names for an agreement being written and reports taps. Each name view's click hands
 * the bean at that row's position to the ItemClickListener passed to the constructor, so the
 * owning screen decides what choosing a signer does.
 */
package com.lanvozo.qbb.ui.adapter.agreement;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvozo.qbb.R;
import com.lanvozo.qbb.api.bean.agreement.WriteAgreementInfoBean;
import com.lanvozo.qbb.ui.app.MyApp;

import java.util.ArrayList;
import java.util.List;

/**
 * 签署人列表适配器
 */
public class SignPeopleAdapter2 extends RecyclerView.Adapter<SignPeopleAdapter2.ViewHolder> {

    private LayoutInflater mLayoutInflater;
    private List<WriteAgreementInfoBean.DataBean> signPeopleList = new ArrayList<>();
    private ItemClickListener mItemClickListener;

    public SignPeopleAdapter2(List<WriteAgreementInfoBean.DataBean> signPeopleList,ItemClickListener itemClickListener) {
        this.signPeopleList = signPeopleList;
        // Stored without a null check and called on every name tap, so callers must pass a
        // listener.
        mItemClickListener = itemClickListener;
        mLayoutInflater = LayoutInflater.from(MyApp.mContext);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.sign_people_item_layout2, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.name.setText(signPeopleList.get(position).getSigner_name());

        // A new listener is set on each bind, replacing the one a recycled row held for its
        // previous position.
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean is looked up in the list when the click happens, using the position
                // captured at bind time.
                mItemClickListener.onItemClick(signPeopleList.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return signPeopleList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        TextView name;
        public ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
        }
    }

    /**
     * Callback that receives the tapped row's WriteAgreementInfoBean.DataBean.
     */
    public interface ItemClickListener{
        void onItemClick(WriteAgreementInfoBean.DataBean bean);
    }
}
