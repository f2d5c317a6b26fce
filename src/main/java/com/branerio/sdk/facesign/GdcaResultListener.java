/*
 * Splits a result into a success branch with text and an error branch with a code.
 */
package com.branerio.sdk.facesign;

/**
 * 结果回调：成功时给出说明文字，失败时给出错误码和说明。
 */
public interface GdcaResultListener {

    void onResultSuccess(String successMsg);

    void onResultError(int errorCode, String errorMsg);
}
