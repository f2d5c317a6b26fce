/*
 * Binds consumption records into rows that show type, time, cost and remaining count, with a month
 * label on some rows. The current month is formatted once in the constructor. Each bind turns the
 * row's time into a label with monthOf, then compares it with the row above and with the current
 * month.
 */
package com.lanvozo.qbb.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvozo.qbb.R;
import com.lanvozo.qbb.api.bean.consume.ConsumeBean;
import com.lanvozo.qbb.ui.app.MyApp;
import com.lanvozo.qbb.utils.FormatFileTime;

import java.util.ArrayList;
import java.util.List;

/**
 * Consumption records with a month header. The header appears on the first row of each month, in
 * list order.
 */
public class ConsumeListAdapter extends RecyclerView.Adapter<ConsumeListAdapter.ViewHolder> {

    private List<ConsumeBean.DataBean> mBeanList = new ArrayList<>();

    private LayoutInflater mLayoutInflater;
    /**
     * Formatted once when the adapter is created. A list kept open past the end of a month still
     * compares rows with the old value.
     */
    private String mNowDate;

    public ConsumeListAdapter(List<ConsumeBean.DataBean> dataBeanList) {
        mBeanList = dataBeanList;
        mLayoutInflater = LayoutInflater.from(MyApp.mContext);
        mNowDate = FormatFileTime.formatOther3(System.currentTimeMillis());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.consume_list_item_layout, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The time must hold a date before its first space, with year and month as the first two
        // dash-separated parts.
        String month_text = monthOf(mBeanList.get(position).getTime());

        holder.consumeName.setText(mBeanList.get(position).getType());
        // Dashes become dots, so "2024-04-01 10:00:00" shows as "2024.04.01 10:00:00".
        holder.consumeTime.setText(mBeanList.get(position).getTime().replaceAll("-", "."));
        holder.time.setText(String.valueOf(mBeanList.get(position).getCost()));
        holder.leftTime.setText("剩余次数：" + mBeanList.get(position).getSigntimes_reamain());

        // A row shows its month's header unless the row above it is of the same month, whichever
        // rows were bound before.
        if (position > 0 && month_text.equals(monthOf(mBeanList.get(position - 1).getTime()))) {
            holder.monthText.setVisibility(View.GONE);
        } else {
            holder.monthText.setVisibility(View.VISIBLE);
            // The label reads "本月" when it equals the formatted current time. Otherwise it shows
            // the month text itself, such as "2024年04月".
            if (mNowDate.equals(month_text)) {
                holder.monthText.setText("本月");
            } else {
                holder.monthText.setText(month_text);
            }
        }
    }

    /** "2024-04-01 10:00:00" gives "2024年04月". */
    private static String monthOf(String time) {
        String date = time.split(" ")[0];
        // The date is split on "-" and only the first two parts are used, so the day part is
        // ignored.
        return date.split("-")[0] + "年" + date.split("-")[1] + "月";
    }

    @Override
    public int getItemCount() {
        return mBeanList.size();
    }

    /**
     * Call this after replacing the data, so that every row and its header are bound again.
     */
    public void resetDatas() {
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView monthText, consumeName, consumeTime, time, leftTime;

        public ViewHolder(View itemView) {
            super(itemView);
            monthText = (TextView) itemView.findViewById(R.id.month_text);
            consumeName = (TextView) itemView.findViewById(R.id.consume_name);
            consumeTime = (TextView) itemView.findViewById(R.id.consume_time);
            time = (TextView) itemView.findViewById(R.id.time);
            leftTime = (TextView) itemView.findViewById(R.id.left_time);
        }
    }
}
