/*
 * Runs two verification requests, one checking a mobile number together with its code and one
 * checking a code alone, and reports both to a shared OnResultListener. Each request runs on the
 * IO scheduler and its PhoneVerBean reply is handled on the Android main thread. Error code 0
 * leads to onSuccess with the bean, any other code to onFail with ReturnErrorCodeUtil's text, and
 * a transport failure to onFail with a prefixed exception string.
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
 * 注册验证，验证码验证
 */
public class VerPresenter extends BasePresenter {

    /**
     * Shared by both methods, so the listener receives a PhoneVerBean from either one and cannot
     * tell from the type which request succeeded.
     */
    private OnResultListener mOnResultListener;

    public VerPresenter(OnResultListener mOnResultListener) {
        this.mOnResultListener = mOnResultListener;
    }

    // 注册手机短信验证
    public void register_ver(String mobile, String ver_code) {
        // mobile and ver_code go to the server together in that order, and the server's error code
        // decides success.
        RetrofitUtil.getRetrofit(APIService.class)
                .register_ver(mobile, ver_code)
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
                        // This prefix has no colon, so a timeout reaches onFail as "throwable"
                        // directly followed by the exception text, e.g.
                        // "throwablejava.net.SocketTimeoutException".
                        mOnResultListener.onFail("throwable" + e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    // 验证码验证
    public void ver_code(String ver_code) {
        RetrofitUtil.getRetrofit(APIService.class)
                .ver_code(ver_code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<PhoneVerBean>() {

                    @Override
                    public void onNext(PhoneVerBean value) {
                        // Same code mapping as register_ver: 0 is success, and every other code
                        // becomes the codeInfo text for it.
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
