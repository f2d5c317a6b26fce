/*
 * Two steps: type() turns an item into an int view type, and createViewHolder() builds the holder
 * for that int.
 */
package com.lanvozo.qbb.factory.itemType.consume;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanvozo.qbb.decorate.HolderType;

/**
 * Recyclerview 设置多个item的侵入性解决方案
 * */

public interface TypeFactory {

    int type(HolderType holderType);

    RecyclerView.ViewHolder createViewHolder(int type, View view);

}
