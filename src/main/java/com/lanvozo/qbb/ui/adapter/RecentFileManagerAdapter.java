/*
 * Shows at most five recent agreements, each with its title, a localized status label and a time.
 * Tapping a row posts that row's RecentBean on EventBus for whichever screen opens it.
 */
package com.lanvozo.qbb.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvozo.qbb.R;
import com.lanvozo.qbb.bean.MainPageInfoBean;
import com.lanvozo.qbb.ui.app.MyApp;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RecentFileManagerAdapter extends RecyclerView.Adapter<RecentFileManagerAdapter.ViewHolder> {

    /**
     * Replaced by the constructor list, which is held by reference.
     */
    private List<MainPageInfoBean.DataBean.RecentBean> mDataBeanList = new ArrayList<>();
    private LayoutInflater mLayoutInflater ;
    public RecentFileManagerAdapter(List<MainPageInfoBean.DataBean.RecentBean> dataBeanList) {
        mDataBeanList = dataBeanList;
        mLayoutInflater = LayoutInflater.from(MyApp.mContext);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.recent_file_manager_list_item,parent,false);
        ViewHolder viewHolder = new ViewHolder(view) ;
        return viewHolder ;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        //将数据填充到item布局中
        holder.agreementName.setText(mDataBeanList.get(position).getTitle());
        // The raw status code is turned into display text by getStatus before it is shown.
        holder.status.setText(getStatus(mDataBeanList.get(position).getStatus()));
        holder.agreementTime.setText(mDataBeanList.get(position).getTime());
        //判断是不是最后一个条目，如果是那么就隐藏掉分割线
        if (position == mDataBeanList.size()-1 || position == 4){
            holder.bottomLine.setVisibility(View.GONE);
        }
        holder.recentFileManagerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //发送当前被点击对象的信息
                MainPageInfoBean.DataBean.RecentBean recentBean = mDataBeanList.get(position);
                // The clicked bean itself is posted, so subscribers receive the full record, not
                // just its title.
                EventBus.getDefault().post(recentBean);
            }
        });

    }
    //获取当前协议的状态
    private String getStatus(String status){
        // A null code becomes "其他". Known codes map to fixed labels, for example "draft" becomes
        // "草稿". Any other code falls through the switch and is returned unchanged.
        if (status == null){
            status = "其他";
        }else {
            switch (status){
                case "draft":
                           status = "草稿"   ;
                           break;
                case "undo":
                            status = "已撤销";
                            break;
                case "expire":
                            status = "已过期";
                            break;
                case "wait_for_me":
                            status = "待我签署";
                            break;
                case "wait_for_others":
                            status = "待他人签署";
                            break;
                case "finish":
                            status = "已完成";
                            break;
            }
        }
        return status ;
    }

    @Override
    public int getItemCount() {
        //如果当前容器中的元素小于5 那么就将其全部展示
        return mDataBeanList.size() < 5 ? mDataBeanList.size() : 5;
    }

    /**
     * Holds the row's three text views, its divider and the clickable container.
     */
    class ViewHolder extends RecyclerView.ViewHolder{

        private TextView agreementName;
        private TextView status;
        private TextView agreementTime;
        private View bottomLine;
        private RelativeLayout recentFileManagerLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            agreementName = itemView.findViewById(R.id.agreement_name);
            status = itemView.findViewById(R.id.status);
            agreementTime = itemView.findViewById(R.id.agreement_time);
            bottomLine = itemView.findViewById(R.id.bottom_line);
            recentFileManagerLayout = itemView.findViewById(R.id.recent_file_manager_layout);
        }
    }
}
