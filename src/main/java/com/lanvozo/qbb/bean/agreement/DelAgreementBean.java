package com.lanvozo.qbb.bean.agreement;

/**
 * Answer to a draft delete; only the error code is read.
 */
public class DelAgreementBean {

    private int error;

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }
}
