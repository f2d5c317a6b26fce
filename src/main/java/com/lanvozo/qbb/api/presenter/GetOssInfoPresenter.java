/*
 * Requests the OSS info from the server and hands the outcome to a listener. get_oss_info runs the
 * call on an RxJava IO thread and switches to the Android main thread before the observer runs, so
 * the listener may touch views directly. A response goes to onSuccess as an OssBean when its error
 * code is 0, and to onFail as a message from ReturnErrorCodeUtil otherwise.
 */
package com.lanvozo.qbb.api.presenter;

import com.lanvozo.qbb.api.APIService;
import com.lanvozo.qbb.api.BasePresenter;
import com.lanvozo.qbb.api.MyObserver;
import com.lanvozo.qbb.api.OnResultListener;
import com.lanvozo.qbb.bean.OssBean;
import com.lanvozo.qbb.utils.RetrofitUtil;
import com.lanvozo.qbb.utils.ReturnErrorCodeUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class GetOssInfoPresenter extends BasePresenter {

    /**
     * Set once by the constructor and never null-checked, so a null listener throws
     * NullPointerException when the first result arrives.
     */
    private OnResultListener mOnResultListener;

    public GetOssInfoPresenter(OnResultListener onResultListener) {
        mOnResultListener = onResultListener;
    }

    public void get_oss_info() {
        RetrofitUtil.getRetrofit(APIService.class)
                .getOssInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<OssBean>() {

                    @Override
                    public void onNext(OssBean value) {
                        switch (value.getError()) {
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
                        // Failures that produce no bean, such as a network error, end up here and
                        // are reported as "error:" followed by the exception's toString.
                        mOnResultListener.onFail("error:"+e.toString());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
