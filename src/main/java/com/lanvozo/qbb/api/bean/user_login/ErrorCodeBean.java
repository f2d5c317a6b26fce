package com.lanvozo.qbb.api.bean.user_login;

/**
 * A response that carries only its error code (0 = success).
 */
public class ErrorCodeBean {

    private int error;

    public int getError() {
        return error;
    }
}
