/*
 * Lists certificates by title and hands row taps back to the caller. The caller passes in the data
 * list and an ItemOnClickListener. Each row's layout forwards its position to that listener when
 * tapped.
 */
package com.lanvozo.qbb.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvozo.qbb.R;
import com.lanvozo.qbb.api.bean.certificate.CertificateListBean;
import com.lanvozo.qbb.ui.app.MyApp;

import java.util.ArrayList;
import java.util.List;

public class CertificateListAdapter extends RecyclerView.Adapter<CertificateListAdapter.ViewHolder> {

    private List<CertificateListBean.DataBean> mCertificateListBeans = new ArrayList<>();

    private ItemOnClickListener mItemOnClickListener;

    private LayoutInflater mInflater;

    public CertificateListAdapter(List<CertificateListBean.DataBean> certificateListBeans, ItemOnClickListener itemOnClickListener) {
        mCertificateListBeans = certificateListBeans;
        // The inflater comes from the context in MyApp.mContext, not from a context passed in by
        // the caller.
        mInflater = LayoutInflater.from(MyApp.mContext);
        mItemOnClickListener = itemOnClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.certificate_item_layout, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Only the title from the entry at this position is written to the row.
        holder.certificateName.setText(mCertificateListBeans.get(position).getTitle());
        holder.certificateItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the position captured when the row was bound, not one looked up at tap
                // time.
                mItemOnClickListener.onClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mCertificateListBeans.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView certificateName, defaultView;
        private RelativeLayout certificateItemLayout;

        public ViewHolder(View itemView) {
            super(itemView);

            certificateName = itemView.findViewById(R.id.certificate_name);
            defaultView = itemView.findViewById(R.id.default_view);
            certificateItemLayout = itemView.findViewById(R.id.certificate_item_layout);
        }
    }

    /**
     * Receives the position of the tapped row as it was when that row was bound.
     */
    public interface ItemOnClickListener {
        void onClick(int position);
    }
}
