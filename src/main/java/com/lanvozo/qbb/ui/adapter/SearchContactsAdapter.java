/*
 * Lists contacts found by a search, showing each one's name and mobile number. Tapping a row's add
 * view asks a shared AddContactPresenter to add that contact by mobile number, and a toast reports
 * success or the failure message.
 */
package com.lanvozo.qbb.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvozo.qbb.R;
import com.lanvozo.qbb.api.OnResultListener;
import com.lanvozo.qbb.api.bean.user_manager.FindContactBean;
import com.lanvozo.qbb.api.presenter.AddContactPresenter;
import com.lanvozo.qbb.ui.app.MyApp;

import java.util.ArrayList;
import java.util.List;

public class SearchContactsAdapter extends RecyclerView.Adapter<SearchContactsAdapter.ViewHolder> {

    /**
     * Replaced by the constructor argument and held by reference.
     */
    private List<FindContactBean.DataBean> mDataBeans = new ArrayList<>();
    private LayoutInflater mLayoutInflater ;
    public SearchContactsAdapter(List<FindContactBean.DataBean> dataBeans) {
        mDataBeans = dataBeans;
        mLayoutInflater = LayoutInflater.from(MyApp.mContext);
    }
    /**
     * One presenter serves every row. As a field initializer it is built before the constructor
     * body runs. Its callbacks only show toasts and do not change the list.
     */
    private AddContactPresenter mAddContactPresenter = new AddContactPresenter(new OnResultListener() {
        @Override
        public void onSuccess(Object... results) {
            Toast.makeText(MyApp.mContext, "添加成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFail(String message) {
            // The toast shows whatever text the presenter passes to onFail.
            Toast.makeText(MyApp.mContext, message, Toast.LENGTH_SHORT).show();
        }
    });
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.search_contacts_item,parent,false) ;
        ViewHolder viewHolder = new ViewHolder(view) ;
        return viewHolder ;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.contactsName.setText(mDataBeans.get(position).getName());
        // The second line always shows the mobile field, whatever the view's id suggests.
        holder.contactsPhoneOrEmail.setText(mDataBeans.get(position).getMobile());
        holder.addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //添加一个联系人
                mAddContactPresenter.add_contact(mDataBeans.get(position).getMobile());
            }
        });

    }

    @Override
    public int getItemCount() {
        return mDataBeans.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        private TextView contactsName;
        private TextView contactsPhoneOrEmail;
        private TextView addView;
        public ViewHolder(View itemView) {
            super(itemView);
            contactsName = itemView.findViewById(R.id.contacts_name);
            contactsPhoneOrEmail = itemView.findViewById(R.id.contacts_phone_or_email);
            addView = itemView.findViewById(R.id.add_view);
        }
    }
}
