/*
 * Fetches certificate data from the server: a list with no arguments, or one certificate's detail
 * by its integer number. Each public method builds an RxJava Observable from the APIService proxy,
 * runs the request on the IO scheduler and delivers the reply on the Android main thread to the
 * one OnResultListener given at construction. A reply whose error field is 0 reaches onSuccess as
 * the whole bean. Any other code is turned into text by ReturnErrorCodeUtil and passed to onFail,
 * and exceptions that end the stream go to onFail as well.
 */
package com.lanvozo.qbb.api.presenter;

import com.lanvozo.qbb.api.APIService;
import com.lanvozo.qbb.api.BasePresenter;
import com.lanvozo.qbb.api.MyObserver;
import com.lanvozo.qbb.api.OnResultListener;
import com.lanvozo.qbb.api.bean.certificate.CertificateDetailBean;
import com.lanvozo.qbb.api.bean.certificate.CertificateListBean;
import com.lanvozo.qbb.utils.RetrofitUtil;
import com.lanvozo.qbb.utils.ReturnErrorCodeUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class CertificatePresenter extends BasePresenter {
    /**
     * Receives every outcome of both requests and is set only in the constructor, so a caller that
     * uses both methods must check the bean's type in onSuccess to tell a list from a detail.
     */
    private OnResultListener mOnResultListener;

    public CertificatePresenter(OnResultListener onResultListener){
        this.mOnResultListener = onResultListener;
    }

    public void get_certificate_list(){
        Observable<CertificateListBean> observable = RetrofitUtil.getRetrofit(APIService.class)
                .get_certificate_list();

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<CertificateListBean>(){
                    @Override
                    public void onNext(CertificateListBean certificateListBean) {
                        // Only 0 counts as success; every other value, negative ones included,
                        // falls to default.
                        switch (certificateListBean.getError()){
                            case 0:
                                mOnResultListener.onSuccess(certificateListBean);
                            break;
                            default:
                                mOnResultListener.onFail(ReturnErrorCodeUtil.codeInfo(certificateListBean.getError()));
                            break;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures that end the stream, such as a network exception, arrive here
                        // instead of onNext, already on the main thread; for example an
                        // IOException with message timeout becomes error:java.io.IOException:
                        // timeout.
                        mOnResultListener.onFail("error:"+e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void get_certificate_detail(int CaSn){
        Observable<CertificateDetailBean> observable = RetrofitUtil.getRetrofit(APIService.class)
                .get_certificate_detail(CaSn);

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<CertificateDetailBean>(){
                    // This empty onSubscribe replaces whatever MyObserver does on subscription,
                    // for the detail request only.
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CertificateDetailBean certificateDetailBean) {
                        switch (certificateDetailBean.getError()){
                            case 0:
                                mOnResultListener.onSuccess(certificateDetailBean);
                                break;
                            default:
                                mOnResultListener.onFail(ReturnErrorCodeUtil.codeInfo(certificateDetailBean.getError()));
                                break;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mOnResultListener.onFail("error:"+e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
