/*
 * Deletes one contact on the server by its string id. The request runs on the IO scheduler and the
 * ErrorCodeBean reply is handled on the Android main thread. Error 0 calls the listener's
 * onSuccess with the bean; any other code is turned into text by ReturnErrorCodeUtil and passed to
 * onFail.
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

public class DelContactPresenter extends BasePresenter {
    private OnResultListener mOnResultListener;

    public DelContactPresenter(OnResultListener onResultListener){
        this.mOnResultListener = onResultListener;
    }

    /**
     * ctt_id is sent as given; no contact list held in the app is changed here, so a caller that
     * shows contacts must update it on success.
     */
    public void del_contact(String ctt_id){
        Observable<ErrorCodeBean> observable = RetrofitUtil.getRetrofit(APIService.class)
                .del_contact(ctt_id);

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
                        // Exceptions that end the stream are reported as throwable: followed by
                        // the exception's toString.
                        mOnResultListener.onFail("throwable:"+e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
