/*
 * Content row of the consumption list. The constructor finds its four text views once, and
 * bindViewData fills them with the item name, date, operation count and remaining count from a
 * ConsumeItemContentBean.
 */
package com.lanvozo.qbb.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.lanvozo.qbb.R;
import com.lanvozo.qbb.bean.consumer.ConsumeItemContentBean;
import com.lanvozo.qbb.decorate.HolderType;
import com.lanvozo.qbb.ui.base.holder.BaseConsumerViewHolder;

public class ConsumeListHolderContent extends BaseConsumerViewHolder {
    private TextView mItemName,mItemDate,mOperationCounts,mSurplusCounts;

    public ConsumeListHolderContent(View itemView) {
        super(itemView);
        mItemName = (TextView) itemView.findViewById(R.id.item_name);
        mItemDate = (TextView) itemView.findViewById(R.id.item_date);
        mOperationCounts = (TextView) itemView.findViewById(R.id.operation_counts);
        mSurplusCounts = (TextView) itemView.findViewById(R.id.surplus_counts);
    }

    @Override
    public void bindViewData(HolderType data) {
        // The adapter must route only ConsumeItemContentBean items to this holder; any other
        // HolderType fails this cast with ClassCastException.
        ConsumeItemContentBean bean = (ConsumeItemContentBean) data;
        mItemName.setText(bean.getItemName());
        mItemDate.setText(bean.getItemDate());
        mOperationCounts.setText(bean.getOperationCount());
        mSurplusCounts.setText(bean.getSurplusCount());
    }
}
