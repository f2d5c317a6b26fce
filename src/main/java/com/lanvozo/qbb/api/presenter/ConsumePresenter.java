/*
 * Loads consumption records from the server in three ways: all records, the records for one month
 * given as a date string, or a single record by its identifier. Each method subscribes a new
 * observer to its APIService call, with the request on the IO scheduler and the callbacks on the
 * Android main thread. All three requests share one OnResultListener. The all-records and month
 * results both arrive as ConsumeBean, so onSuccess cannot tell them apart by type, while a single
 * record arrives as OneConsumeBean.
 */
package com.lanvozo.qbb.api.presenter;

import com.lanvozo.qbb.api.APIService;
import com.lanvozo.qbb.api.BasePresenter;
import com.lanvozo.qbb.api.MyObserver;
import com.lanvozo.qbb.api.OnResultListener;
import com.lanvozo.qbb.api.bean.consume.ConsumeBean;
import com.lanvozo.qbb.api.bean.consume.OneConsumeBean;
import com.lanvozo.qbb.utils.RetrofitUtil;
import com.lanvozo.qbb.utils.ReturnErrorCodeUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ConsumePresenter extends BasePresenter {
    /**
     * Shared by all three requests; if more than one is in flight, their results reach it in the
     * order the replies arrive.
     */
    private OnResultListener mOnResultListener;

    public ConsumePresenter(OnResultListener onResultListener){
        this.mOnResultListener = onResultListener;
    }

    public void get_all_consume(){
        Observable<ConsumeBean> observable = RetrofitUtil.getRetrofit(APIService.class)
                .get_all_consume();

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ConsumeBean>(){
                    @Override
                    public void onNext(ConsumeBean consumeBean) {
                        // Error 0 forwards the whole bean; any other value is mapped to text by
                        // ReturnErrorCodeUtil before it reaches onFail.
                        switch (consumeBean.getError()){
                            case 0:
                                mOnResultListener.onSuccess(consumeBean);
                            break;
                            default:
                                mOnResultListener.onFail(ReturnErrorCodeUtil.codeInfo(consumeBean.getError()));
                            break;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures that end the stream land here on the main thread and are
                        // reported as error: followed by the exception's toString.
                        mOnResultListener.onFail("error:"+e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * The date string is passed through unchanged; nothing here parses or checks its format before
     * APIService.get_month_consume receives it.
     */
    public void get_month_consume(String date){
        Observable<ConsumeBean> observable = RetrofitUtil.getRetrofit(APIService.class)
                .get_month_consume(date);

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ConsumeBean>(){
                    @Override
                    public void onNext(ConsumeBean consumeBean) {
                        switch (consumeBean.getError()){
                            case 0:
                                mOnResultListener.onSuccess(consumeBean);
                            break;
                            default:
                                mOnResultListener.onFail(ReturnErrorCodeUtil.codeInfo(consumeBean.getError()));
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

    /**
     * Takes the record identifier as a String and answers with OneConsumeBean, whose error field
     * decides success the same way as in the list requests.
     */
    public void get_one_consume(String CsptLogSn){
        Observable<OneConsumeBean> observable = RetrofitUtil.getRetrofit(APIService.class)
                .get_one_consume(CsptLogSn);

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<OneConsumeBean>(){
                    @Override
                    public void onNext(OneConsumeBean oneConsumeBean) {
                        switch (oneConsumeBean.getError()){
                            case 0:
                                mOnResultListener.onSuccess(oneConsumeBean);
                            break;
                            default:
                                mOnResultListener.onFail(ReturnErrorCodeUtil.codeInfo(oneConsumeBean.getError()));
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
