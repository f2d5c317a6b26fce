/*
 * Sends a new password together with a ukey value to the server. The request runs on the IO
 * scheduler and the reply is handled on the Android main thread. Error 0 goes to onSuccess, and
 * any other code goes to onFail through ReturnErrorCodeUtil.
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

public class ChangePwdSetCodePresenter extends BasePresenter {
    private OnResultListener mOnResultListener;

    public ChangePwdSetCodePresenter(OnResultListener onResultListener){
        this.mOnResultListener = onResultListener;
    }

    /**
     * Both strings go to APIService.set_pwd unchanged and in this order; neither is checked here
     * for null or empty.
     */
    public void set_pwd(String ukey, String password){
        Observable<ErrorCodeBean> observable = RetrofitUtil.getRetrofit(APIService.class)
                .set_pwd(ukey, password);

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ErrorCodeBean>(){
                    @Override
                    public void onNext(ErrorCodeBean errorCodeBean) {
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
                        // Transport failures reach onFail as throwable: plus the exception's
                        // toString, for example throwable:java.net.SocketTimeoutException for a
                        // SocketTimeoutException that has no message.
                        mOnResultListener.onFail("throwable:"+e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
