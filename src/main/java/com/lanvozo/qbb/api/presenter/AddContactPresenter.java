/*
 * Sends an add-contact request for one mobile number and reports the outcome to the listener given
 * at construction. add_contact obtains the service from RetrofitUtil, runs the request on the io
 * scheduler and delivers results on the Android main thread. An error of 0 passes the whole
 * ContactInfoBean to onSuccess; any other code goes to onFail as text from
 * ReturnErrorCodeUtil.codeInfo.
 */
package com.lanvozo.qbb.api.presenter;

import com.lanvozo.qbb.api.APIService;
import com.lanvozo.qbb.api.BasePresenter;
import com.lanvozo.qbb.api.MyObserver;
import com.lanvozo.qbb.api.OnResultListener;
import com.lanvozo.qbb.api.bean.user_manager.ContactInfoBean;
import com.lanvozo.qbb.utils.RetrofitUtil;
import com.lanvozo.qbb.utils.ReturnErrorCodeUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class AddContactPresenter extends BasePresenter {

    /**
     * Every outcome is reported here without a null check, so it must be non-null.
     */
    private OnResultListener mOnResultListener;

    public AddContactPresenter(OnResultListener onResultListener) {
        this.mOnResultListener = onResultListener;
    }

    /**
     * Each call creates a fresh service and subscription, so two calls make two independent
     * requests whose callbacks may arrive in either order.
     */
    public void add_contact(final String mobile){
        APIService service = RetrofitUtil.getRetrofit(APIService.class);
        Observable<ContactInfoBean> observable = service.add_contact(mobile);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ContactInfoBean>() {
                    @Override
                    public void onNext(ContactInfoBean value) {
                        // Example: an error of 0 calls onSuccess(value); an error of 5 calls
                        // onFail(ReturnErrorCodeUtil.codeInfo(5)).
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
                        // Network and parse failures land here instead of onNext, so the listener
                        // gets "throwable:" plus the exception text rather than a mapped message.
                        mOnResultListener.onFail("throwable:"+e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
