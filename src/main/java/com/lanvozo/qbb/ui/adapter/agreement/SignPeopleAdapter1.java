/*
 * Binds contact entries into signer chips. The round top badge shows "我" on a blue background when
 * the entry's CnttUserSn equals the logged-in user's user_sn; otherwise it shows the first
 * character of the real name on a dark background. The full name is always written below the
 * badge.
 */
package com.lanvozo.qbb.ui.adapter.agreement;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvozo.qbb.R;
import com.lanvozo.qbb.api.bean.user_manager.ContactInfoBean;
import com.lanvozo.qbb.ui.app.MyApp;
import com.lanvozo.qbb.utils.SharedPrefrencesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 签署人列表适配器
 */
public class SignPeopleAdapter1 extends RecyclerView.Adapter<SignPeopleAdapter1.ViewHolder> {

    private LayoutInflater mLayoutInflater;
    private List<ContactInfoBean.DataBean> signPeopleList = new ArrayList<>();
    private int my_CnttUserSn;

    public SignPeopleAdapter1(List<ContactInfoBean.DataBean> signPeopleList) {
        this.signPeopleList = signPeopleList;
        // Read once when the adapter is built, with 0 passed as the default, so every bind
        // compares against the value stored at construction.
        my_CnttUserSn = (int)SharedPrefrencesUtil.getInstance().getData("user_info","user_sn",0);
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
        String real_name = signPeopleList.get(position).getRealName();
        int CnttUserSn = signPeopleList.get(position).getCnttUserSn();

        if (my_CnttUserSn != CnttUserSn){
            // Picks the badge text: "李四" gives "李", and an empty name gives "无".
            if (real_name.length() >= 1){
                holder.topText.setText(real_name.substring(0,1));
            }else {
                holder.topText.setText("无");
            }

            // Both branches set the background, so a recycled row that last showed the user's blue
            // badge is repainted dark.
            holder.top.setBackground(MyApp.mContext.getResources().getDrawable(R.drawable.solid_434d56_corner_100));
        }else {
            holder.topText.setText("我");
            holder.top.setBackground(MyApp.mContext.getResources().getDrawable(R.drawable.solid_2b93fe_corner_100));
        }
        // The name line is set for the current user too, so the "我" row still shows the real name
        // underneath.
        holder.bottomText.setText(real_name);
    }

    @Override
    public int getItemCount() {
        return signPeopleList.size();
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
