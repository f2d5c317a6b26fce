/*
 * Sends an equipment id to the server as soon as the presenter is constructed and reports the
 * reply to the listener given with it. There is no public method, so each request needs a new
 * instance. The call runs on an IO thread and is observed on the Android main thread. Error code 0
 * yields onSuccess with the ErrorCodeBean, while any other code or an exception yields onFail with
 * a message.
 */
package com.lanvozo.qbb.api.presenter;

import com.lanvozo.qbb.api.APIService;
import com.lanvozo.qbb.api.BasePresenter;
import com.lanvozo.qbb.api.MyObserver;
import com.lanvozo.qbb.api.OnResultListener;
import com.lanvozo.qbb.api.bean.user_login.ErrorCodeBean;
import com.lanvozo.qbb.utils.RetrofitUtil;
import com.lanvozo.qbb.utils.ReturnErrorCodeUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SendEquipmentIdPresenter extends BasePresenter {

    private OnResultListener mOnResultListener;

    /**
     * The listener is stored before send_equipment_id runs, so it is in place when any callback
     * arrives.
     */
    public SendEquipmentIdPresenter(String equipment_id, OnResultListener onResultListener) {
        mOnResultListener = onResultListener;
        send_equipment_id(equipment_id);
    }

    private void send_equipment_id(String equipment_id) {
        RetrofitUtil.getRetrofit(APIService.class)
                .send_equipment_id(equipment_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ErrorCodeBean>() {

                    @Override
                    public void onNext(ErrorCodeBean bean) {
                        switch (bean.getError()) {
                            case 0:
                                mOnResultListener.onSuccess(bean);
                                break;
                            default:
                                mOnResultListener.onFail(ReturnErrorCodeUtil.codeInfo(bean.getError()));
                                break;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure such as a timeout is reported as "error:" followed by the
                        // exception's toString.
                        mOnResultListener.onFail("error:"+e.toString());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
