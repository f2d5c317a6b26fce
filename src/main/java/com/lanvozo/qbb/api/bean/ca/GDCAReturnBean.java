package com.lanvozo.qbb.api.bean.ca;

/**
 * Answer to the certificate-info upload: only the error code.
 */
public class GDCAReturnBean {

    private int error;

    public int getError() {
        return error;
    }
}
