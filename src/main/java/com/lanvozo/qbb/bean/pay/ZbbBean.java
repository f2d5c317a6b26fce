package com.lanvozo.qbb.bean.pay;

/**
 * A wallet (证宝宝) order: data is the order number to pay.
 */
public class ZbbBean {

    private int error;
    private String data;

    public int getError() {
        return error;
    }

    public String getData() {
        return data;
    }
}
