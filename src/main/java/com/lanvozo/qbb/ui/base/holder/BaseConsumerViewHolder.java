/*
 * Abstract RecyclerView holder base: each subclass wraps an item view and fills it from a
 * HolderType item through bindViewData.
 */
package com.lanvozo.qbb.ui.base.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanvozo.qbb.decorate.HolderType;

/**
 * 消费者模式下基础Holder
 */

public abstract class BaseConsumerViewHolder extends RecyclerView.ViewHolder {
    public BaseConsumerViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bindViewData(HolderType data);
}
