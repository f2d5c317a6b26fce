/*
 * Submits a key, a mobile number, a code and an area code to retrieve_pwd and reports the outcome
 * to one listener. The call runs on an RxJava IO thread and the observer runs on the Android main
 * thread. The server's ErrorCodeBean goes to onSuccess only when its error code is 0. Other codes
 * go to onFail as text from ReturnErrorCodeUtil, and exceptions go to onFail prefixed with
 * "throwable:".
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

public class RetrievePwdPresenter extends BasePresenter {

    private OnResultListener mOnResultListener;

    public RetrievePwdPresenter(OnResultListener onResultListener) {
        mOnResultListener = onResultListener;
    }

    /**
     * The four arguments are forwarded to APIService unvalidated and in the order received.
     */
    public void retrieve_pwd(String key, String mobile, String code, String area_code) {
        RetrofitUtil.getRetrofit(APIService.class)
                .retrieve_pwd(key, mobile, code, area_code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ErrorCodeBean>() {

                    @Override
                    public void onNext(ErrorCodeBean bean) {
                        // The listener gets the bean on success but only the mapped text on
                        // failure, so it never sees the raw non-zero code.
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
                        mOnResultListener.onFail("throwable:"+e.toString());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
