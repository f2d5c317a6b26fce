package com.lanvozo.qbb.bean.pay;

/**
 * An Alipay order: data is the signed order string handed to PayTask.
 */
public class ZfbBean {

    private int error;
    private String data;

    public int getError() {
        return error;
    }

    public String getData() {
        return data;
    }
}
