/*
 * Sends an email address to the set_email endpoint and tells one listener whether the server
 * accepted it. The request runs on an IO thread and its observer runs on the Android main thread,
 * so callbacks may update views. An ErrorCodeBean with error code 0 goes to onSuccess. Other codes
 * go to onFail as ReturnErrorCodeUtil text, and exceptions go to onFail as "error:" plus their
 * toString.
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
public class SetEmailPresenter extends BasePresenter {

    private OnResultListener mOnResultListener;

    public SetEmailPresenter(OnResultListener onResultListener) {
        mOnResultListener = onResultListener;
    }

    /**
     * The address is forwarded as given, so any format check has to happen before this call or on
     * the server.
     */
    public void set_email(String email) {
        RetrofitUtil.getRetrofit(APIService.class)
                .set_email(email)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ErrorCodeBean>() {

                    @Override
                    public void onNext(ErrorCodeBean bean) {
                        // With error 0 the ErrorCodeBean goes to onSuccess. With any other code
                        // only ReturnErrorCodeUtil's text reaches onFail.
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
                        mOnResultListener.onFail("error:"+e.toString());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
