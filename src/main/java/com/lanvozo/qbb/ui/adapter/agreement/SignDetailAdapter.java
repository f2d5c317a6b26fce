package com.lanvozo.qbb.ui.adapter.agreement;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanvozo.qbb.R;
import com.lanvozo.qbb.api.bean.agreement.GetSingleAgreementBean1;
import com.lanvozo.qbb.ui.app.MyApp;
import com.lanvozo.qbb.utils.SharedPrefrencesUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 合约详情界面的签名人列表适配器
 */
public class SignDetailAdapter extends RecyclerView.Adapter<SignDetailAdapter.ViewHolder> {

    private LayoutInflater mLayoutInflater;
    private List<GetSingleAgreementBean1.DataBean.SignersBean> mDataBeans = new ArrayList<>();
    private int in_sequence;
    private int send_per_sn;
    /**
     * show_reminder follows the list from its top: -1 until an unsigned row, then 0, then 1 once
     * a row takes the single remind icon or the current user's own row is reached. Each bind works
     * it out again from the rows above, so it does not depend on the order rows are bound.
     */
    private int show_reminder = -1;
    private int my_sn;

    public SignDetailAdapter(List<GetSingleAgreementBean1.DataBean.SignersBean> dataBeans) {
        this.mDataBeans = dataBeans;
        // The user serial is read once from the user_info preferences and defaults to 0. It is
        // compared against the sender and each signer.
        my_sn = (int)SharedPrefrencesUtil.getInstance().getData("user_info","user_sn",0);
        mLayoutInflater = LayoutInflater.from(MyApp.mContext);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.sign_detail_item_layout, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final GetSingleAgreementBean1.DataBean.SignersBean bean = mDataBeans.get(position);
        // The rows above this one set the flag, whichever rows were bound before.
        show_reminder = -1;
        for (int i = 0; i < position; i++) {
            GetSingleAgreementBean1.DataBean.SignersBean above = mDataBeans.get(i);
            if (above.getSignStatus() != 1 && show_reminder == -1) {
                show_reminder = 0;
            }
            if (show_reminder == 0 && my_sn == send_per_sn && (in_sequence == 1 || my_sn == above.getSignerSn())) {
                show_reminder = 1;
            }
        }
        holder.signPeopleName.setText(bean.getName());
        holder.time.setText(bean.getSignedTime());


        // Status 1 means signed; any other value is shown as unsigned.
        if (bean.getSignStatus() == 1){
            holder.signStatus.setTextColor(MyApp.mContext.getResources().getColor(R.color.color_10C786));
            holder.signStatus.setText("签署");
            holder.time.setVisibility(View.VISIBLE);
            Glide.with(MyApp.mContext).load(R.mipmap.selected_icon).into(holder.statusIcon);
            holder.remindImage.setVisibility(View.GONE);
        }else {
            holder.signStatus.setTextColor(MyApp.mContext.getResources().getColor(R.color.color_a5a7a9));
            holder.signStatus.setText("未签署");
            holder.time.setVisibility(View.GONE);
            Glide.with(MyApp.mContext).load(R.mipmap.no_selected_icon).into(holder.statusIcon);
            holder.remindImage.setVisibility(View.VISIBLE);
            if (show_reminder == -1){
                show_reminder = 0;
            }

        }

        // Only the sender can see remind icons. Rows bound before any unsigned row, with
        // show_reminder still -1, hide the icon.
        if (my_sn == send_per_sn){
            if (show_reminder == 0){
                if (my_sn != bean.getSignerSn()){
                    // In sequence mode only the first other signer reached gets the icon and later
                    // rows hide it. Otherwise every other unsigned signer's row shows it until the
                    // sender's own row.
                    if (in_sequence == 1){
                        holder.remindImage.setVisibility(View.VISIBLE);
                        show_reminder = 1;
                    }else {
                        holder.remindImage.setVisibility(bean.getSignStatus() == 1 ? View.GONE : View.VISIBLE);
                    }
                }else {
                    show_reminder = 1;
                    holder.remindImage.setVisibility(View.GONE);
                }
            }else {
                holder.remindImage.setVisibility(View.GONE);
            }
        }else {
            holder.remindImage.setVisibility(View.GONE);
        }

        holder.remindImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped signer bean goes onto the default EventBus, so any subscriber for
                // SignersBean receives it.
                EventBus.getDefault().post(bean);
            }
        });
        // Hides the divider under the last row only.
        if (position == mDataBeans.size()-1){
            holder.lineView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mDataBeans.size();
    }

    /**
     * Read during binding, so set it before rows are bound; it defaults to 0, which is not
     * sequence mode.
     */
    public void setInSequence(int in_sequence) {
        this.in_sequence = in_sequence;
    }

    /**
     * The sender's serial defaults to 0, the same as the fallback for my_sn.
     */
    public void setSendPerSn(int send_per_sn) {
        this.send_per_sn = send_per_sn;
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        ImageView statusIcon, remindImage;
        TextView time,signPeopleName,signStatus;
        View lineView;
        public ViewHolder(View itemView) {
            super(itemView);
            lineView = itemView.findViewById(R.id.line_view);
            time = (TextView) itemView.findViewById(R.id.time);
            signPeopleName = (TextView) itemView.findViewById(R.id.sign_people_name);
            signStatus = (TextView) itemView.findViewById(R.id.sign_status);
            statusIcon = (ImageView) itemView.findViewById(R.id.status_icon);
            remindImage = (ImageView) itemView.findViewById(R.id.remind_image);
        }
    }
}
