/*
 * Submits an eID application built from a caller-supplied map and reports the outcome to the
 * listener given at construction. apply_eid sends the map unchanged through RetrofitUtil's
 * service, runs the request on io and delivers on the main thread. An error of 0 passes the
 * EidDatasEntity to onSuccess, any other code yields codeInfo text, and transport failures arrive
 * with an "error:" prefix.
 */
package com.lanvozo.qbb.api.presenter;

import com.lanvozo.qbb.api.APIService;
import com.lanvozo.qbb.api.BasePresenter;
import com.lanvozo.qbb.api.MyObserver;
import com.lanvozo.qbb.api.OnResultListener;
import com.lanvozo.qbb.api.bean.eid.EidDatasEntity;
import com.lanvozo.qbb.utils.RetrofitUtil;
import com.lanvozo.qbb.utils.ReturnErrorCodeUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class ApplyEidPresenter extends BasePresenter {

    private OnResultListener mOnResultListener;

    public ApplyEidPresenter(OnResultListener onResultListener) {
        this.mOnResultListener = onResultListener;
    }

    /**
     * The map is forwarded as-is; its keys and values are not checked here, so a wrong key only
     * shows up as a nonzero error or a failure.
     */
    public void apply_eid(Map<String,Object> map){
        APIService service = RetrofitUtil.getRetrofit(APIService.class);
        Observable<EidDatasEntity> observable = service.apply_eid(map);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<EidDatasEntity>() {
                    @Override
                    public void onNext(EidDatasEntity value) {
                        // Example: an error of 0 calls onSuccess with the whole entity; an error
                        // of 12 calls onFail(ReturnErrorCodeUtil.codeInfo(12)).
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
                        // Uses an "error:" prefix where the other presenters use "throwable:", so
                        // listener code that matches on the prefix must allow for both.
                        mOnResultListener.onFail("error:"+e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
