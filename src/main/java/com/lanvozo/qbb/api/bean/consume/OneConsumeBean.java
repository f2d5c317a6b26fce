package com.lanvozo.qbb.api.bean.consume;

/**
 * Reply to fetching one consumption record: only its error code is read.
 */
public class OneConsumeBean {

    private int error;

    public int getError() {
        return error;
    }
}
