/*
 * Sends a verification code to the server's ver_new_code endpoint and reports the result to the
 * OnResultListener given at construction. The request runs on the IO scheduler and its reply is
 * handled on the Android main thread. Error code 0 yields onSuccess with the ErrorCodeBean, any
 * other code yields onFail with ReturnErrorCodeUtil's text, and a transport failure yields onFail
 * with "throwable:" and the exception.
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
 * 验证新验证码
 */
public class VerNewCodePresenter extends BasePresenter {

    private OnResultListener mOnResultListener;

    public VerNewCodePresenter(OnResultListener mOnResultListener) {
        this.mOnResultListener = mOnResultListener;
    }

    /**
     * Each call starts its own request; two quick calls report two results to the same listener,
     * in whatever order the replies arrive.
     */
    public void ver_new_code(String ver_code) {
        RetrofitUtil.getRetrofit(APIService.class)
                .ver_new_code(ver_code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ErrorCodeBean>() {

                    @Override
                    public void onNext(ErrorCodeBean value) {
                        switch (value.getError()) {
                            default:
                                mOnResultListener.onFail(ReturnErrorCodeUtil.codeInfo(value.getError()));
                                break;
                            case 0:
                                mOnResultListener.onSuccess(value);
                                break;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mOnResultListener.onFail("throwable:" + e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

}
