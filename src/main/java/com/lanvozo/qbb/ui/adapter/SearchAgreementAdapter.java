/*
 * Lists contract search results by title alone. Tapping a row posts that row's ContractsBean on
 * EventBus, leaving the handling to subscribers.
 */
package com.lanvozo.qbb.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvozo.qbb.R;
import com.lanvozo.qbb.api.bean.agreement.SearchAgreementBean;
import com.lanvozo.qbb.ui.app.MyApp;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SearchAgreementAdapter extends RecyclerView.Adapter<SearchAgreementAdapter.ViewHolder> {

    /**
     * Overwritten by the constructor list. Later changes to that list show only after the owner
     * notifies the adapter.
     */
    private List<SearchAgreementBean.DataBean.ContractsBean> mDataBeans = new ArrayList<>();
    private LayoutInflater mLayoutInflater ;
    public SearchAgreementAdapter(List<SearchAgreementBean.DataBean.ContractsBean> dataBeans) {
        mDataBeans = dataBeans;
        mLayoutInflater = LayoutInflater.from(MyApp.mContext);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.search_agreement_item_layout,parent,false);
        ViewHolder viewHolder = new ViewHolder(view) ;
        return viewHolder ;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The bean is read once for display. The click handler reads it again by position when
        // tapped.
        SearchAgreementBean.DataBean.ContractsBean contractsBean = mDataBeans.get(position);
        holder.mAgreementName.setText(contractsBean.getTitle());
        holder.searchAgreementItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //发送一个事件通知当前被点击的协议
                SearchAgreementBean.DataBean.ContractsBean contracts = mDataBeans.get(position);
                EventBus.getDefault().post(contracts);
            }
        });

    }

    @Override
    public int getItemCount() {
        // One row per search result, with no cap.
        return mDataBeans.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        private TextView mAgreementName;
        private RelativeLayout searchAgreementItemLayout;
        public ViewHolder(View itemView) {
            super(itemView);
            mAgreementName = itemView.findViewById(R.id.agreement_name);
            searchAgreementItemLayout = itemView.findViewById(R.id.search_agreement_item_layout);
        }
    }
}
