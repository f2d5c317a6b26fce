/*
 * Binds one signer per item from a list held by reference: a badge with the name's first character
 * over a fixed dark rounded background, and the full name below it. The item count is the list
 * size, so the caller must notify the adapter after changing the list.
 */
package com.lanvozo.qbb.ui.adapter.agreement;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvozo.qbb.R;
import com.lanvozo.qbb.ui.app.MyApp;

import java.util.ArrayList;
import java.util.List;

/**
 * 合约详情界面的签署人头像适配器：每个签署人一个首字头像，下方是全名
 */
public class SignPeopleAdapter3 extends RecyclerView.Adapter<SignPeopleAdapter3.ViewHolder> {

    private LayoutInflater mLayoutInflater;
    /**
     * The empty list is replaced by the constructor argument.
     */
    private List<String> signPeopleNames = new ArrayList<>();

    public SignPeopleAdapter3(List<String> signPeopleNames) {
        this.signPeopleNames = signPeopleNames;
        mLayoutInflater = LayoutInflater.from(MyApp.mContext);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.sign_people_item_layout1, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        String name = signPeopleNames.get(position);
        // A null or empty name shows 无 in the badge; the bottom text still gets the name
        // unchanged.
        if (name != null && name.length() >= 1) {
            // substring(0, 1) takes the first UTF-16 char.
            holder.topText.setText(name.substring(0, 1));
        } else {
            holder.topText.setText("无");
        }
        // The same drawable is set on every bind.
        holder.top.setBackground(MyApp.mContext.getResources().getDrawable(R.drawable.solid_434d56_corner_100));
        holder.bottomText.setText(name);
    }

    @Override
    public int getItemCount() {
        return signPeopleNames.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        TextView topText,bottomText;
        RelativeLayout top;
        public ViewHolder(View itemView) {
            super(itemView);
            topText = (TextView) itemView.findViewById(R.id.top_text);
            bottomText = (TextView) itemView.findViewById(R.id.bottom_text);
            top = (RelativeLayout) itemView.findViewById(R.id.top);
        }
    }
}
