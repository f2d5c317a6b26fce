/*
 * Date header row of the consumption list; bindViewData shows the date of a ConsumeItemTitleBean.
 */
package com.lanvozo.qbb.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.lanvozo.qbb.R;
import com.lanvozo.qbb.bean.consumer.ConsumeItemTitleBean;
import com.lanvozo.qbb.decorate.HolderType;
import com.lanvozo.qbb.ui.base.holder.BaseConsumerViewHolder;

public class ConsumeListHolderTitle extends BaseConsumerViewHolder {
    private TextView mDate;

    public ConsumeListHolderTitle(View itemView) {
        super(itemView);
        mDate = (TextView) itemView.findViewById(R.id.date);
    }

    @Override
    public void bindViewData(HolderType data) {
        // Only ConsumeItemTitleBean items may reach this holder; other HolderType values fail this
        // cast with ClassCastException.
        ConsumeItemTitleBean bean = (ConsumeItemTitleBean) data;
        mDate.setText(bean.getDate());
    }
}
