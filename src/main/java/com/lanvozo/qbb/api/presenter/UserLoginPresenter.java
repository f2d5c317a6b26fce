/*
 * Sends login and logout requests and reports each result to the OnResultListener passed to the
 * constructor. Both calls run on the IO scheduler and handle the reply on the Android main thread.
 * A reply with error code 0 goes to onSuccess with the whole bean, anything else to onFail, and a
 * transport failure to onFail with "throwable:" plus the exception text. The two methods differ
 * only in how a nonzero code is turned into text.
 */
package com.lanvozo.qbb.api.presenter;

import com.lanvozo.qbb.api.APIService;
import com.lanvozo.qbb.api.BasePresenter;
import com.lanvozo.qbb.api.MyObserver;
import com.lanvozo.qbb.api.OnResultListener;
import com.lanvozo.qbb.api.bean.user_login.ErrorCodeBean;
import com.lanvozo.qbb.api.bean.user_login.UserInfoBean;
import com.lanvozo.qbb.utils.RetrofitUtil;
import com.lanvozo.qbb.utils.ReturnErrorCodeUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 登录/登出
 */
public class UserLoginPresenter extends BasePresenter {

    private OnResultListener mOnResultListener;

    public UserLoginPresenter(OnResultListener mOnResultListener) {
        this.mOnResultListener = mOnResultListener;
    }

    // 登录
    public void login(String area_code, String phone_num, String pwd_md5) {
        // pwd_md5 is forwarded unchanged and no hashing happens here, so the caller must pass the
        // value already in the form the server expects.
        RetrofitUtil.getRetrofit(APIService.class)
                .login(area_code, phone_num, pwd_md5)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<UserInfoBean>() {
                    @Override
                    public void onNext(UserInfoBean value) {
                        // The default label runs only for a nonzero code; on code 0 the
                        // UserInfoBean reaches onSuccess unchanged, and the caller is left to keep
                        // any user data from it.
                        switch (value.getError()) {
                            default:
                                mOnResultListener.onFail(ReturnErrorCodeUtil.codeInfo(value.getError()));
                                break;
                            case 0:
                                mOnResultListener.onSuccess(value);
                                break;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mOnResultListener.onFail("throwable:" + e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    // 登出
    public void logout() {
        RetrofitUtil.getRetrofit(APIService.class)
                .logout()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ErrorCodeBean>() {

                    @Override
                    public void onNext(ErrorCodeBean value) {
                        // Unlike login, a nonzero code is not passed through ReturnErrorCodeUtil:
                        // error 3 reaches onFail as the literal text "error:3".
                        if(value.getError() != 0){
                            mOnResultListener.onFail("error:" + value.getError());
                        }else{
                            mOnResultListener.onSuccess(value);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mOnResultListener.onFail("throwable:" + e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
