/*
 * Sends the file hash signed on the client back to the server for one agreement and reports the
 * result to the listener it was built with. The call runs on an IO thread with callbacks on the
 * main thread, and error code 0 counts as success.
 */
package com.lanvozo.qbb.api.presenter.agreement;

import com.lanvozo.qbb.api.APIService;
import com.lanvozo.qbb.api.BasePresenter;
import com.lanvozo.qbb.api.MyObserver;
import com.lanvozo.qbb.api.OnResultListener;
import com.lanvozo.qbb.api.bean.user_login.ErrorCodeBean;
import com.lanvozo.qbb.utils.RetrofitUtil;
import com.lanvozo.qbb.utils.ReturnErrorCodeUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SendSignedFileHashPresenter extends BasePresenter {
    /**
     * Has no default value, so the constructor is the only place it is set.
     */
    private OnResultListener mOnResultListener;
    /**
     * The listener must be non-null: both onNext and onError call it directly when the response
     * arrives.
     */
    public SendSignedFileHashPresenter(OnResultListener onResultListener){
        mOnResultListener=onResultListener;
    }
    /**
     * 客户端向服务器提交签章后的文件hash
     */
    public void send_signed_fileHash(String key,String signed_hash,String cntrt_no){
        // The key, signed_hash and cntrt_no are sent unchanged, and the presenter validates none
        // of them.
        RetrofitUtil.getRetrofit(APIService.class)
                .send_signed_fileHash(key,signed_hash,cntrt_no)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ErrorCodeBean>() {
                    @Override
                    public void onNext(ErrorCodeBean value) {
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
                        // Thrown failures arrive as "error:" plus the throwable's toString(),
                        // while server codes arrive as codeInfo text.
                        mOnResultListener.onFail("error:"+e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
