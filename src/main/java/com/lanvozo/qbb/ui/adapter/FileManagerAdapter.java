/*
 * Lists contracts with title, sender and time, and reports taps on the default EventBus instead of
 * through a listener. A plain tap posts the contract number string. A long press posts a
 * LongPressDraftEntity that carries that number and the row position. Subscribers tell the two
 * apart by the posted type.
 */
package com.lanvozo.qbb.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvozo.qbb.R;
import com.lanvozo.qbb.api.bean.agreement.GetSingleTypeAgreementBean;
import com.lanvozo.qbb.bean.agreement.LongPressDraftEntity;
import com.lanvozo.qbb.ui.app.MyApp;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FileManagerAdapter extends RecyclerView.Adapter<FileManagerAdapter.ViewHolder> {

    private List<GetSingleTypeAgreementBean.DataBean.ContractsBean> mDataBeanList = new ArrayList<>();
    private LayoutInflater mLayoutInflater;

    public FileManagerAdapter(List<GetSingleTypeAgreementBean.DataBean.ContractsBean> dataBeanList) {
        mDataBeanList = dataBeanList;
        mLayoutInflater = LayoutInflater.from(MyApp.mContext);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.file_manager_list_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Both listeners capture this bean, so each tap reports the contract that was bound to
        // this row.
        final GetSingleTypeAgreementBean.DataBean.ContractsBean bean = mDataBeanList.get(position);
        holder.agreementName.setText(bean.getTitle());
        // The sender name follows a fixed "发送人：" label.
        holder.sendedPerson.setText("发送人：" + bean.getName());
        holder.agreementTime.setText(bean.getTime());

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A bare String is posted, so every subscriber registered for String events
                // receives it.
                EventBus.getDefault().post(bean.getCntrtno());
            }
        });

        holder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The position is the one captured at bind time.
                EventBus.getDefault().post(new LongPressDraftEntity(bean.getCntrtno(), position));
                // Returning true marks the long press as handled, so the plain click listener does
                // not also fire.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataBeanList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView agreementName, sendedPerson, agreementTime;
        private RelativeLayout itemLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            agreementName = itemView.findViewById(R.id.agreement_name);
            sendedPerson = itemView.findViewById(R.id.sended_person);
            agreementTime = itemView.findViewById(R.id.agreement_time);
            itemLayout = itemView.findViewById(R.id.item_layout);
        }
    }
}
