/*
 * A content row for the consumption list. Its type is resolved through the shared TypeFactory, so
 * the adapter can choose this row's layout.
 */
package com.lanvozo.qbb.bean.consumer;

import com.lanvozo.qbb.decorate.HolderType;
import com.lanvozo.qbb.factory.itemType.consume.TypeFactory;

/**
 * One record row of the consumption list: name, date, signs used and signs left.
 */
public class ConsumeItemContentBean implements HolderType {

    /**
     * There are no setters, so these four strings are only read.
     */
    private String itemName;
    private String itemDate;
    private String operationCount;
    private String surplusCount;

    public String getItemName() {
        return itemName;
    }

    public String getItemDate() {
        return itemDate;
    }

    public String getOperationCount() {
        return operationCount;
    }

    public String getSurplusCount() {
        return surplusCount;
    }

    @Override
    public int type(TypeFactory typeFactory) {
        // Passing this calls the TypeFactory overload for ConsumeItemContentBean, picked at
        // compile time, without any instanceof checks.
        return typeFactory.type(this);
    }
}
