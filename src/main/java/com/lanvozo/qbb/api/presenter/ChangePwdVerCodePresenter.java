/*
 * Stores an OnResultListener passed at construction and declares no request methods of its own.
 */
package com.lanvozo.qbb.api.presenter;

import com.lanvozo.qbb.api.BasePresenter;
import com.lanvozo.qbb.api.OnResultListener;

public class ChangePwdVerCodePresenter extends BasePresenter {
    private OnResultListener mOnResultListener;

    public ChangePwdVerCodePresenter(OnResultListener onResultListener){
        this.mOnResultListener = onResultListener;
    }
}
