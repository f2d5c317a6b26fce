/*
 * Requests a package purchase and decodes the reply according to the chosen payment type.
 * buy_package sends package_id and pay_type, runs the request on io and delivers the raw String
 * reply on the main thread. onNext parses it with Gson into WxBean for 1, ZfbBean for 2 or ZbbBean
 * for 3, then applies the same rule to each: an error of 0 goes to onSuccess, any other code
 * becomes codeInfo text through onFail. Transport failures reach onFail with a "throwable:"
 * prefix.
 */
package com.lanvozo.qbb.api.presenter;

import com.lanvozo.qbb.api.APIService;
import com.lanvozo.qbb.api.BasePresenter;
import com.lanvozo.qbb.api.MyObserver;
import com.lanvozo.qbb.api.OnResultListener;
import com.lanvozo.qbb.bean.pay.WxBean;
import com.lanvozo.qbb.bean.pay.ZbbBean;
import com.lanvozo.qbb.bean.pay.ZfbBean;
import com.lanvozo.qbb.utils.RetrofitUtil;
import com.lanvozo.qbb.utils.ReturnErrorCodeUtil;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class BuyPackagePresenter extends BasePresenter {

    private OnResultListener mOnResultListener;

    public BuyPackagePresenter(OnResultListener onResultListener) {
        this.mOnResultListener = onResultListener;
    }

    /**
     * Both parameters are final because the anonymous observer reads pay_type later, inside
     * onNext.
     */
    public void buy_package(final int package_id,final int pay_type){
        APIService service = RetrofitUtil.getRetrofit(APIService.class);
        // The reply is typed as String because its shape depends on the payment type, so parsing
        // waits until pay_type picks the bean.
        Observable<String> observable = service.buy_package(package_id,pay_type);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<String>() {
                    @Override
                    public void onNext(String value) {
                        // A new Gson is created for each reply and maps JSON keys onto whichever
                        // bean the branch below selects.
                        Gson gson = new Gson();
                        //微信支付
                        if (pay_type == 1){
                            WxBean wxBean = gson.fromJson(value, WxBean.class);
                            switch (wxBean.getError()){
                                case 0:
                                    mOnResultListener.onSuccess(wxBean);
                                    break;
                                default:
                                    mOnResultListener.onFail(ReturnErrorCodeUtil.codeInfo(wxBean.getError()));
                                    break;
                            }
                            //支付宝支付
                        }else if (pay_type == 2){
                            ZfbBean zfbBean = gson.fromJson(value, ZfbBean.class);
                            switch (zfbBean.getError()){
                                case 0:
                                    mOnResultListener.onSuccess(zfbBean);
                                    break;
                                default:
                                    mOnResultListener.onFail(ReturnErrorCodeUtil.codeInfo(zfbBean.getError()));
                                    break;
                            }
                        }else if (pay_type == 3){
                            ZbbBean zbbBean = gson.fromJson(value, ZbbBean.class);
                            switch (zbbBean.getError()){
                                case 0:
                                    mOnResultListener.onSuccess(zbbBean);
                                    break;
                                default:
                                    mOnResultListener.onFail(ReturnErrorCodeUtil.codeInfo(zbbBean.getError()));
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network or parse failures of the request itself arrive here before any
                        // branch on pay_type runs.
                        mOnResultListener.onFail("throwable:"+e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
