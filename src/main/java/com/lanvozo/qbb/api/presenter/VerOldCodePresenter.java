/*
 * Checks a verification code against the server's ver_old_code endpoint and reports the result to
 * the OnResultListener given at construction. The request runs on the IO scheduler and the
 * PhoneVerBean reply is handled on the Android main thread. Code 0 yields onSuccess with the bean,
 * other codes yield onFail with ReturnErrorCodeUtil's text, and transport failures yield onFail
 * with "throwable:" and the exception.
 */
package com.lanvozo.qbb.api.presenter;

import com.lanvozo.qbb.api.APIService;
import com.lanvozo.qbb.api.BasePresenter;
import com.lanvozo.qbb.api.MyObserver;
import com.lanvozo.qbb.api.OnResultListener;
import com.lanvozo.qbb.api.bean.user_login.PhoneVerBean;
import com.lanvozo.qbb.utils.RetrofitUtil;
import com.lanvozo.qbb.utils.ReturnErrorCodeUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 验证原验证码
 */
public class VerOldCodePresenter extends BasePresenter {

    private OnResultListener mOnResultListener;

    public VerOldCodePresenter(OnResultListener mOnResultListener) {
        this.mOnResultListener = mOnResultListener;
    }

    /**
     * ver_code is sent as given, with no trimming or length check here; an empty string is still
     * forwarded, and the server's error code decides the outcome.
     */
    public void ver_old_code(String ver_code) {
        RetrofitUtil.getRetrofit(APIService.class)
                .ver_old_code(ver_code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<PhoneVerBean>() {

                    @Override
                    public void onNext(PhoneVerBean value) {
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
