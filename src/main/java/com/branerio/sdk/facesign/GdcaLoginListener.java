/*
 * Reports a check's outcome as a success code or as an error code with a message.
 */
package com.branerio.sdk.facesign;

/**
 * SDK校验结果回调。
 */
public interface GdcaLoginListener {

    void onLoginSuccess(int code);

    void onLoginError(int errorCode, String errorMsg);
}
