/*
 * Searches contacts on the server by a keyword string. The request runs on the IO scheduler and
 * the FindContactBean is delivered on the Android main thread. Error 0 hands the bean to
 * onSuccess; any other code becomes text through ReturnErrorCodeUtil and goes to onFail.
 */
package com.lanvozo.qbb.api.presenter;

import com.lanvozo.qbb.api.APIService;
import com.lanvozo.qbb.api.BasePresenter;
import com.lanvozo.qbb.api.MyObserver;
import com.lanvozo.qbb.api.OnResultListener;
import com.lanvozo.qbb.api.bean.user_manager.FindContactBean;
import com.lanvozo.qbb.utils.RetrofitUtil;
import com.lanvozo.qbb.utils.ReturnErrorCodeUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class FindContactPresenter extends BasePresenter {
    private OnResultListener mOnResultListener;

    public FindContactPresenter(OnResultListener onResultListener){
        this.mOnResultListener = onResultListener;
    }

    /**
     * Each call subscribes a new observer, and replies reach the listener in arrival order, which
     * need not match the order of the calls.
     */
    public void find_contact(String keyword){
        Observable<FindContactBean> observable = RetrofitUtil.getRetrofit(APIService.class)
                .find_contact(keyword);

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<FindContactBean>(){
                    @Override
                    public void onNext(FindContactBean findContactBean) {
                        // Only the error field decides the branch; this code does not inspect the
                        // search results inside the bean.
                        switch (findContactBean.getError()){
                            case 0:
                                mOnResultListener.onSuccess(findContactBean);
                            break;
                            default:
                                mOnResultListener.onFail(ReturnErrorCodeUtil.codeInfo(findContactBean.getError()));
                            break;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures that end the stream are reported with a throwable: prefix
                        // before the exception's toString.
                        mOnResultListener.onFail("throwable:"+e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
