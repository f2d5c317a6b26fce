/*
 * Sends a key, a mobile number and a code to the message_ver endpoint and reports whether the
 * server accepted them. The call runs on an IO thread and its observer runs on the Android main
 * thread, so the listener can update the UI directly. An ErrorCodeBean with error 0 reaches
 * onSuccess. Any other code is turned into text by ReturnErrorCodeUtil and passed to onFail.
 */
package com.lanvozo.qbb.api.presenter;

import com.lanvozo.qbb.api.APIService;
import com.lanvozo.qbb.api.BasePresenter;
import com.lanvozo.qbb.api.MyObserver;
import com.lanvozo.qbb.api.OnResultListener;
import com.lanvozo.qbb.api.bean.user_login.ErrorCodeBean;
import com.lanvozo.qbb.utils.RetrofitUtil;
import com.lanvozo.qbb.utils.ReturnErrorCodeUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 用于处理网络请求，用 RxJava 2.x 实现
 */
public class MessageVerPresenter extends BasePresenter {

    private OnResultListener mOnResultListener;

    public MessageVerPresenter(OnResultListener onResultListener) {
        mOnResultListener = onResultListener;
    }

    public void message_ver(String key, String mobile,String code) {
        RetrofitUtil.getRetrofit(APIService.class)
                .message_ver(key, mobile,code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ErrorCodeBean>() {

                    @Override
                    public void onNext(ErrorCodeBean bean) {
                        // Only code 0 counts as accepted. For any other code the listener sees
                        // just the mapped text, not the bean.
                        switch (bean.getError()) {
                            case 0:
                                mOnResultListener.onSuccess(bean);
                                break;
                            default:
                                mOnResultListener.onFail(ReturnErrorCodeUtil.codeInfo(bean.getError()));
                                break;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Uses a "throwable:" prefix rather than the "error:" used by several
                        // other presenters, so callers that match on the prefix must allow for
                        // both.
                        mOnResultListener.onFail("throwable:"+e.toString());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
