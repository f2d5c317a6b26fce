/*
 * Request hooks: every subclass must handle success, error and failure, while onBefore, onAfter
 * and onTimeout are optional no-ops.
 */
package com.branerio.sdk.facesign.model;

import org.json.JSONException;

import okhttp3.Call;

/**
 * 网络请求回调。onBefore 在请求前、onAfter 在请求结束后调用；服务器有应答时走 onSuccess，
 * 网络出错走 onError，超时走 onTimeout。
 */
public abstract class RequestCallBack {

    public void onBefore() {
    }

    public void onAfter() {
    }

    /**
     * May throw JSONException, so the content text can be parsed here without a local try block.
     */
    public abstract void onSuccess(ResponseContent response) throws JSONException;

    public abstract void onError(int code, Call call, Exception e);

    public abstract void onFail(int code, String message);

    public void onTimeout(boolean retry, String message) {
    }
}
