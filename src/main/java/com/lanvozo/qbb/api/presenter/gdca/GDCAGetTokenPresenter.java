/*
 * Fetches a token from the APIService get_token endpoint with RxJava, running the request on the
 * io scheduler and delivering the result on the Android main thread. The error field of the reply
 * decides the outcome: 0 passes the whole bean to onSuccess, and any other code passes the text
 * from ReturnErrorCodeUtil.codeInfo to onFail. A thrown network or parsing error also reaches
 * onFail. Each get_token call starts one new request, and the constructor's listener receives
 * every outcome.
 */
package com.lanvozo.qbb.api.presenter.gdca;

import com.lanvozo.qbb.api.APIService;
import com.lanvozo.qbb.api.BasePresenter;
import com.lanvozo.qbb.api.MyObserver;
import com.lanvozo.qbb.api.OnResultListener;
import com.lanvozo.qbb.api.bean.ca.GDCAGetTokenBean;
import com.lanvozo.qbb.utils.RetrofitUtil;
import com.lanvozo.qbb.utils.ReturnErrorCodeUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class GDCAGetTokenPresenter extends BasePresenter{

    /**
     * Receives exactly one onSuccess or onFail per request, always on the main thread.
     */
    private OnResultListener mOnResultListener;

    public GDCAGetTokenPresenter(OnResultListener mOnResultListener) {
        this.mOnResultListener = mOnResultListener;
    }

    public void get_token() {
        RetrofitUtil.getRetrofit(APIService.class)
                .get_token()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<GDCAGetTokenBean>() {
                    @Override
                    public void onNext(GDCAGetTokenBean value) {
                        // Example: error 0 gives onSuccess(bean), whose data GDCAPresenter reads
                        // as its voucher id; error 7 gives onFail(codeInfo(7)).
                        switch (value.getError()){
                            case 0:
                                mOnResultListener.onSuccess(value);
                                break;
                            default:
                                mOnResultListener.onFail(ReturnErrorCodeUtil.codeInfo(value.getError()));
                                break;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The text is "error:" followed by the throwable's class name and message.
                        mOnResultListener.onFail("error:" + e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
