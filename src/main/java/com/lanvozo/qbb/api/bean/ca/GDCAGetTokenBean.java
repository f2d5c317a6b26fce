package com.lanvozo.qbb.api.bean.ca;

/**
 * Certificate-application token: data is the voucherId the face-sign SDK works with.
 */
public class GDCAGetTokenBean {

    private int error;
    private String data;

    public int getError() {
        return error;
    }

    public String getData() {
        return data;
    }
}
