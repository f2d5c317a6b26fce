/*
 * Callback pair: varargs results on success, a message on failure.
 */
package com.lanvozo.qbb.api;

public interface OnResultListener {
    void onSuccess(Object... result);

    void onFail(String msg);
}
