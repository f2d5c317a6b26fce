/*
 * Loads the main page information and takes no arguments. The APIService call runs on the IO
 * scheduler and the MainPageInfoBean is handled on the Android main thread. Error 0 passes the
 * bean to the listener's onSuccess; any other code is converted by ReturnErrorCodeUtil and passed
 * to onFail.
 */
package com.lanvozo.qbb.api.presenter;

import com.lanvozo.qbb.api.APIService;
import com.lanvozo.qbb.api.BasePresenter;
import com.lanvozo.qbb.api.MyObserver;
import com.lanvozo.qbb.api.OnResultListener;
import com.lanvozo.qbb.bean.MainPageInfoBean;
import com.lanvozo.qbb.utils.RetrofitUtil;
import com.lanvozo.qbb.utils.ReturnErrorCodeUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class GetMainPageInfoPresenter extends BasePresenter {
    private OnResultListener mOnResultListener;

    public GetMainPageInfoPresenter(OnResultListener onResultListener){
        this.mOnResultListener = onResultListener;
    }

    /**
     * Each call issues a new request through APIService.getMainPageInfo; no result is kept here,
     * so calling it again fetches the data from the server again.
     */
    public void get_main_page_info(){
        Observable<MainPageInfoBean> observable = RetrofitUtil.getRetrofit(APIService.class)
                .getMainPageInfo();

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<MainPageInfoBean>(){
                    @Override
                    public void onNext(MainPageInfoBean mainPageInfoBean) {
                        switch (mainPageInfoBean.getError()){
                            case 0:
                                mOnResultListener.onSuccess(mainPageInfoBean);
                                break;
                            default:
                                mOnResultListener.onFail(ReturnErrorCodeUtil.codeInfo(mainPageInfoBean.getError()));
                                break;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures that end the stream arrive here and are reported as error: plus
                        // the exception's toString.
                        mOnResultListener.onFail("error:"+e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
