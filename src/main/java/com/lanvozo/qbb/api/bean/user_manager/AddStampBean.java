package com.lanvozo.qbb.api.bean.user_manager;

/**
 * Reply to adding a stamp: only its error code is read.
 */
public class AddStampBean {

    private int error;

    public int getError() {
        return error;
    }
}
