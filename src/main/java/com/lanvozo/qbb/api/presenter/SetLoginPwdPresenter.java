/*
 * Sets or changes the login password through two requests that share one listener. setLoginPwd
 * sends ukey, area code and password to set_login_pwd, and changeLoginPwd sends ukey and password
 * to change_login_pwd. Both run on an IO thread and are observed on the Android main thread. Each
 * replies with a UserInfoBean, which goes to onSuccess when its error code is 0 and is replaced by
 * ReturnErrorCodeUtil text for onFail otherwise. Because both methods produce the same bean type,
 * the listener cannot tell which one succeeded unless the caller tracks it.
 */
package com.lanvozo.qbb.api.presenter;

import com.lanvozo.qbb.api.APIService;
import com.lanvozo.qbb.api.BasePresenter;
import com.lanvozo.qbb.api.MyObserver;
import com.lanvozo.qbb.api.OnResultListener;
import com.lanvozo.qbb.api.bean.user_login.UserInfoBean;
import com.lanvozo.qbb.utils.RetrofitUtil;
import com.lanvozo.qbb.utils.ReturnErrorCodeUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SetLoginPwdPresenter extends BasePresenter {

    /**
     * Shared by both methods, set once in the constructor, and not null-checked.
     */
    private OnResultListener mOnResultListener;

    public SetLoginPwdPresenter(OnResultListener onResultListener) {
        mOnResultListener = onResultListener;
    }

    public void setLoginPwd(String ukey, String area_code, String password) {
        RetrofitUtil.getRetrofit(APIService.class)
                .set_login_pwd(ukey, area_code, password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<UserInfoBean>() {

                    @Override
                    public void onNext(UserInfoBean bean) {
                        // Error 0 passes the whole UserInfoBean on. For example, error 3 yields
                        // onFail(ReturnErrorCodeUtil.codeInfo(3)), and the bean is dropped.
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
                        // Exceptions use the "throwable:" prefix, the same one changeLoginPwd uses
                        // below.
                        mOnResultListener.onFail("throwable:"+e.toString());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Unlike setLoginPwd, this sends no area code, only ukey and the password.
     */
    public void changeLoginPwd(String ukey,  String password) {
        RetrofitUtil.getRetrofit(APIService.class)
                .change_login_pwd(ukey,password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<UserInfoBean>() {

                    @Override
                    public void onNext(UserInfoBean bean) {
                        // Follows the same rule as setLoginPwd: error 0 gives onSuccess(bean), and
                        // any other code gives onFail with the mapped text.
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
                        // A failure from this call produces the same "throwable:" text as one from
                        // setLoginPwd, so the message alone does not identify which request
                        // failed.
                        mOnResultListener.onFail("throwable:"+e.toString());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
