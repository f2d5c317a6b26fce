/*
 * Pays an order as soon as the presenter is constructed: the constructor stores the listener and
 * at once sends the password and order number to the zbb_pay endpoint. The reply is handled on the
 * Android main thread. Code 0 goes to onSuccess, other codes to onFail with ReturnErrorCodeUtil's
 * text, and transport failures to onFail with "error:" and the exception.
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
 * 订单支付，创建时即发起请求
 */
public class ZbbPayPresenter extends BasePresenter {

    private OnResultListener mOnResultListener;

    public ZbbPayPresenter(String password, String order_no, OnResultListener mOnResultListener) {
        // The listener is stored before the request starts, so the field is set by the time any
        // callback reads it; each new instance sends one more payment request.
        this.mOnResultListener = mOnResultListener;
        zbb_pay(password, order_no);
    }

    /**
     * Private, so constructing a new presenter is the only way to start a payment.
     */
    private void zbb_pay(String password, String order_no) {
        RetrofitUtil.getRetrofit(APIService.class)
                .zbb_pay(password, order_no)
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
                        mOnResultListener.onFail("error:" + e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
