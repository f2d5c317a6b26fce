/*
 * A header row showing only a date string, typed through TypeFactory like the content rows.
 */
package com.lanvozo.qbb.bean.consumer;

import com.lanvozo.qbb.decorate.HolderType;
import com.lanvozo.qbb.factory.itemType.consume.TypeFactory;

/**
 * A month header row of the consumption list.
 */
public class ConsumeItemTitleBean implements HolderType {

    private String date;

    public String getDate() {
        return date;
    }

    @Override
    public int type(TypeFactory typeFactory) {
        // Picks the title overload of TypeFactory.type.
        return typeFactory.type(this);
    }
}
