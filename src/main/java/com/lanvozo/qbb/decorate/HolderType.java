/*
 * Lets a list item report its view type by handing itself to a TypeFactory.
 */
package com.lanvozo.qbb.decorate;

import com.lanvozo.qbb.factory.itemType.consume.TypeFactory;

/**
 * Recyclerview 设置多个item的侵入性解决方案
 * */

public interface HolderType {

    int type(TypeFactory typeFactory);

}
