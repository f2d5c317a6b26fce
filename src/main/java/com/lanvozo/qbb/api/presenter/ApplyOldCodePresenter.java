/*
 * Requests a code through service.apply_old_code, which takes no arguments, and reports the result
 * to the listener given at construction. The call runs on io and results arrive on the main
 * thread. An ErrorCodeBean whose error is 0 goes to onSuccess, other codes become codeInfo text
 * through onFail, and transport failures reach onFail with a "throwable:" prefix.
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

public class ApplyOldCodePresenter extends BasePresenter {

    private OnResultListener mOnResultListener;

    public ApplyOldCodePresenter(OnResultListener onResultListener) {
        this.mOnResultListener = onResultListener;
    }

    /**
     * Each call starts a new request; nothing stops overlapping calls from each reporting to the
     * same listener.
     */
    public void apply_old_code(){
        APIService service = RetrofitUtil.getRetrofit(APIService.class);
        Observable<ErrorCodeBean> observable = service.apply_old_code();
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ErrorCodeBean>() {
                    @Override
                    public void onNext(ErrorCodeBean value) {
                        // Example: an error of 0 calls onSuccess(value); an error of 8 calls
                        // onFail(ReturnErrorCodeUtil.codeInfo(8)).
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
                        // Only transport or parse failures reach here, and they bypass codeInfo.
                        mOnResultListener.onFail("throwable:"+e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
