/*
 * Asks the server to send a verification code for a password change, taking no arguments from the
 * caller. The request runs on the IO scheduler and its ErrorCodeBean reply is handled on the
 * Android main thread: error 0 goes to the listener's onSuccess, any other code to onFail with the
 * text from ReturnErrorCodeUtil.
 */
package com.lanvozo.qbb.api.presenter;

import com.lanvozo.qbb.api.APIService;
import com.lanvozo.qbb.api.BasePresenter;
import com.lanvozo.qbb.api.MyObserver;
import com.lanvozo.qbb.api.OnResultListener;
import com.lanvozo.qbb.api.bean.user_login.ErrorCodeBean;
import com.lanvozo.qbb.utils.RetrofitUtil;
import com.lanvozo.qbb.utils.ReturnErrorCodeUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ChangePwdSendCodePresenter extends BasePresenter {
    private OnResultListener mOnResultListener;

    public ChangePwdSendCodePresenter(OnResultListener onResultListener){
        this.mOnResultListener = onResultListener;
    }

    public void send_code(){
        Observable<ErrorCodeBean> observable = RetrofitUtil.getRetrofit(APIService.class)
                .send_code();

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ErrorCodeBean>(){
                    @Override
                    public void onNext(ErrorCodeBean errorCodeBean) {
                        // The reply carries only a status code, so on success the listener gets
                        // the same bean with error 0.
                        switch (errorCodeBean.getError()){
                            case 0:
                                mOnResultListener.onSuccess(errorCodeBean);
                                break;
                            default:
                                mOnResultListener.onFail(ReturnErrorCodeUtil.codeInfo(errorCodeBean.getError()));
                                break;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Stream failures use a throwable: prefix rather than error:, so a
                        // listener matching on the prefix sees different text here than from
                        // CertificatePresenter.
                        mOnResultListener.onFail("throwable:"+e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
