/*
 * Sends a remind request built from ReceiverSn, Model, CntrtNo and Jpush, and reports the reply to
 * one listener. The request is subscribed on an IO thread and observed on the Android main thread.
 * An ErrorCodeBean with error code 0 becomes onSuccess. A non-zero code becomes onFail with text
 * from ReturnErrorCodeUtil, and a thrown exception becomes onFail with "error:" and its toString.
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

public class SendRemindPresenter extends BasePresenter {

    private OnResultListener mOnResultListener;

    public SendRemindPresenter(OnResultListener onResultListener) {
        mOnResultListener = onResultListener;
    }

    /**
     * The three ints and CntrtNo are passed to APIService unchanged and in this order, with no
     * range checks here.
     */
    public void send_remind(int ReceiverSn, int Model, String CntrtNo, int Jpush) {
        RetrofitUtil.getRetrofit(APIService.class)
                .send_remind(ReceiverSn,Model,CntrtNo,Jpush)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ErrorCodeBean>() {

                    @Override
                    public void onNext(ErrorCodeBean bean) {
                        // Error 0 is the only success value. For example, error 4 sends
                        // onFail(ReturnErrorCodeUtil.codeInfo(4)), and the bean is not passed on.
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
