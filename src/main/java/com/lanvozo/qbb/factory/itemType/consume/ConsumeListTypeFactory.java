/*
 * Maps the consume list's two item beans to layout ids, and maps those layout ids to view holders.
 * The layout resource id serves as the view type, so type() and createViewHolder() must use the
 * same ids. Adding a new item kind needs a branch in both methods.
 */
package com.lanvozo.qbb.factory.itemType.consume;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanvozo.qbb.R;
import com.lanvozo.qbb.bean.consumer.ConsumeItemContentBean;
import com.lanvozo.qbb.bean.consumer.ConsumeItemTitleBean;
import com.lanvozo.qbb.decorate.HolderType;
import com.lanvozo.qbb.ui.adapter.holder.ConsumeListHolderContent;
import com.lanvozo.qbb.ui.adapter.holder.ConsumeListHolderTitle;
import com.lanvozo.qbb.ui.base.holder.BaseConsumerViewHolder;

public class ConsumeListTypeFactory implements TypeFactory {
    @Override
    public int type(HolderType type) {
        if (type instanceof ConsumeItemContentBean) {
            return R.layout.consume_list_item_content;
        } else if (type instanceof ConsumeItemTitleBean) {
            return R.layout.consume_list_item_title;
        }
        // Any other HolderType gets -1, which has no case in createViewHolder.
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(int type, View itemView) {
        BaseConsumerViewHolder viewHolder = null;
        // A switch needs constant case labels, so this relies on the R.layout fields being
        // compile-time constants.
        switch (type) {
            case R.layout.consume_list_item_content:
                viewHolder = new ConsumeListHolderContent(itemView);
                break;
            case R.layout.consume_list_item_title:
                viewHolder = new ConsumeListHolderTitle(itemView);
                break;
        }
        // Returns null for any type not listed above, including -1.
        return viewHolder;
    }
}
