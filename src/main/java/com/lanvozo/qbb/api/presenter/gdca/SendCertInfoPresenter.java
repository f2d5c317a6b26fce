/*
 * Posts a map of certificate fields to the APIService send_certInfo endpoint. The request runs on
 * the io scheduler, and the reply is handled on the Android main thread. A reply whose error field
 * is 0 goes whole to onSuccess. Any other code is turned into text by ReturnErrorCodeUtil.codeInfo
 * and sent to onFail, and a thrown error reaches onFail with an "error:" prefix.
 */
package com.lanvozo.qbb.api.presenter.gdca;

import com.lanvozo.qbb.api.APIService;
import com.lanvozo.qbb.api.BasePresenter;
import com.lanvozo.qbb.api.MyObserver;
import com.lanvozo.qbb.api.OnResultListener;
import com.lanvozo.qbb.api.bean.ca.GDCAReturnBean;
import com.lanvozo.qbb.utils.RetrofitUtil;
import com.lanvozo.qbb.utils.ReturnErrorCodeUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class SendCertInfoPresenter extends BasePresenter{

    private OnResultListener mOnResultListener;

    public SendCertInfoPresenter(OnResultListener mOnResultListener) {
        this.mOnResultListener  = mOnResultListener;
    }

    /**
     * The map is sent exactly as the caller built it. GDCAPresenter fills it with api_token,
     * certSubjectName, signCert, startDate, endDate and certSerialNumber.
     */
    public void send_certInfo(Map<String, String> params){
        RetrofitUtil.getRetrofit(APIService.class)
                .send_certInfo(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<GDCAReturnBean>() {
                    @Override
                    public void onNext(GDCAReturnBean value) {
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
                        // Network or parsing failures arrive here rather than in onNext.
                        mOnResultListener.onFail("error:" + e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
