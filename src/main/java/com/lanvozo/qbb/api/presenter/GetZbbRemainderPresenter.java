/*
 * Asks the server for the remainder through get_zbb_remainder and reports it to one listener. The
 * request is subscribed on an IO thread and observed on the Android main thread, so listener
 * callbacks run on the UI thread. The ZbbRemainderBean goes to onSuccess only when its error code
 * is 0. Any other code is turned into text by ReturnErrorCodeUtil and sent to onFail.
 */
package com.lanvozo.qbb.api.presenter;

import com.lanvozo.qbb.api.APIService;
import com.lanvozo.qbb.api.BasePresenter;
import com.lanvozo.qbb.api.MyObserver;
import com.lanvozo.qbb.api.OnResultListener;
import com.lanvozo.qbb.bean.pay.ZbbRemainderBean;
import com.lanvozo.qbb.utils.RetrofitUtil;
import com.lanvozo.qbb.utils.ReturnErrorCodeUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class GetZbbRemainderPresenter extends BasePresenter {

    private OnResultListener mOnResultListener;

    public GetZbbRemainderPresenter(OnResultListener onResultListener) {
        mOnResultListener = onResultListener;
    }

    public void get_zbb_remainder() {
        RetrofitUtil.getRetrofit(APIService.class)
                .get_zbb_remainder()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ZbbRemainderBean>() {

                    @Override
                    public void onNext(ZbbRemainderBean bean) {
                        // Code 0 is the only success value. For example, code 5 becomes
                        // onFail(ReturnErrorCodeUtil.codeInfo(5)), and the bean itself is dropped.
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
                        // Failures before a bean exists, such as a network error, are reported as
                        // "error:" plus the exception's toString.
                        mOnResultListener.onFail("error:"+e.toString());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
