/*
 * Fetches the contact list, passing one string flag, is_empty, to the server as it is. The request
 * runs on the IO scheduler and the ContactsListBean is delivered on the Android main thread. An
 * error field of 0 yields onSuccess with the bean; any other code goes to onFail through
 * ReturnErrorCodeUtil.
 */
package com.lanvozo.qbb.api.presenter;

import com.lanvozo.qbb.api.APIService;
import com.lanvozo.qbb.api.BasePresenter;
import com.lanvozo.qbb.api.MyObserver;
import com.lanvozo.qbb.api.OnResultListener;
import com.lanvozo.qbb.api.bean.user_manager.ContactsListBean;
import com.lanvozo.qbb.utils.RetrofitUtil;
import com.lanvozo.qbb.utils.ReturnErrorCodeUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ContactsListPresenter extends BasePresenter {
    private OnResultListener mOnResultListener;

    public ContactsListPresenter(OnResultListener onResultListener){
        this.mOnResultListener = onResultListener;
    }

    public void get_contacts(String is_empty){
        Observable<ContactsListBean> observable = RetrofitUtil.getRetrofit(APIService.class)
                .get_contacts(is_empty);

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ContactsListBean>(){
                    @Override
                    public void onNext(ContactsListBean contactsListBean) {
                        // Only the error field is checked, so the branch does not depend on what
                        // the bean's list holds.
                        switch (contactsListBean.getError()){
                            case 0:
                                mOnResultListener.onSuccess(contactsListBean);
                            break;
                            default:
                                mOnResultListener.onFail(ReturnErrorCodeUtil.codeInfo(contactsListBean.getError()));
                            break;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures that end the stream arrive here, with throwable: ahead of the
                        // exception's toString.
                        mOnResultListener.onFail("throwable:"+e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
