/*
 * Submits a text and an imgs string to the question_back endpoint and tells a listener how it
 * went. The request is subscribed on an IO thread and observed on the Android main thread. A reply
 * whose error code is 0 is handed to onSuccess as an ErrorCodeBean. A non-zero code becomes a
 * ReturnErrorCodeUtil message for onFail, and a thrown exception becomes "throwable:" plus its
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

public class QuestionBackPresenter extends BasePresenter {

    private OnResultListener mOnResultListener;

    public QuestionBackPresenter(OnResultListener onResultListener) {
        mOnResultListener = onResultListener;
    }

    /**
     * Both strings are passed to APIService as given, with no check here for null or empty values.
     */
    public void question_back(String text, String imgs) {
        RetrofitUtil.getRetrofit(APIService.class)
                .question_back(text,imgs)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ErrorCodeBean>() {

                    @Override
                    public void onNext(ErrorCodeBean bean) {
                        // For example, an error of 0 calls onSuccess(bean), while an error of 7
                        // calls onFail(ReturnErrorCodeUtil.codeInfo(7)).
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
