package com.lanvozo.qbb.api.bean.user_login;

/**
 * Answer to an SMS-code check: data is the ukey the next step sends back.
 */
public class PhoneVerBean {

    private int error;
    private String data;

    public int getError() {
        return error;
    }

    public String getData() {
        return data;
    }
}
