/*
 * Requests the contact details for one user, identified by a string. The call runs on the IO
 * scheduler and the ContactInfoBean reply is handled on the Android main thread. Error 0 sends the
 * bean to the listener's onSuccess; any other code is converted by ReturnErrorCodeUtil and sent to
 * onFail.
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

public class ContactInfoPresenter extends BasePresenter {
    private OnResultListener mOnResultListener;

    public ContactInfoPresenter(OnResultListener onResultListener){
        this.mOnResultListener = onResultListener;
    }

    /**
     * userSn is handed to APIService.contact_info as given; an empty or null value is not checked
     * here.
     */
    public void contact_info(String userSn){
        Observable<ContactInfoBean> observable = RetrofitUtil.getRetrofit(APIService.class)
                .contact_info(userSn);

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ContactInfoBean>(){
                    @Override
                    public void onNext(ContactInfoBean contactInfoBean) {
                        switch (contactInfoBean.getError()){
                            case 0:
                                mOnResultListener.onSuccess(contactInfoBean);
                            break;
                            default:
                                mOnResultListener.onFail(ReturnErrorCodeUtil.codeInfo(contactInfoBean.getError()));
                            break;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Exceptions that end the stream are reported as throwable: plus the
                        // exception's toString.
                        mOnResultListener.onFail("throwable:"+e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
