/*
 * Shows messages with their text and time, and marks unread ones. Tapping a row posts that
 * message's data bean on the default EventBus. The adapter holds the list passed to its
 * constructor and reads from it on each bind and tap.
 */
package com.lanvozo.qbb.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvozo.qbb.R;
import com.lanvozo.qbb.api.bean.message.MessageListBean;
import com.lanvozo.qbb.ui.app.MyApp;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MessageListAdapter extends RecyclerView.Adapter<MessageListAdapter.ViewHolder> {
    private List<MessageListBean.DataBean> mDataBeans = new ArrayList<>();
    private LayoutInflater mLayoutInflater;

    public MessageListAdapter(List<MessageListBean.DataBean> dataBeans) {
        mDataBeans = dataBeans;
        mLayoutInflater = LayoutInflater.from(MyApp.mContext);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.message_list_item_layout, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // One lookup serves the text, time and unread marker for this row.
        MessageListBean.DataBean dataBean = mDataBeans.get(position);
        holder.messageText.setText(dataBean.getMessage());
        holder.messageTime.setText(dataBean.getTime());

        holder.messageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean is fetched from the list at tap time, using the position captured at
                // bind time, instead of the dataBean local.
                EventBus.getDefault().post(mDataBeans.get(position));
            }
        });

        // Status 0 shows the unread marker and any other status hides it. Both branches run on
        // every bind, so a recycled row never keeps the marker of an earlier message.
        if (dataBean.getStatus() == 0) {
            holder.notReadView.setVisibility(View.VISIBLE);
        } else {
            holder.notReadView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mDataBeans.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView messageText, messageTime;
        private RelativeLayout messageLayout;
        private View notReadView;

        public ViewHolder(View itemView) {
            super(itemView);
            messageText = (TextView) itemView.findViewById(R.id.message_text);
            messageTime = (TextView) itemView.findViewById(R.id.message_time);
            messageLayout = (RelativeLayout) itemView.findViewById(R.id.message_layout);
            notReadView = itemView.findViewById(R.id.not_read_view);
        }
    }
}
