/*
 * Wraps four stamp-management server requests (list, add, delete, set default) in RxJava pipelines
 * and reports each outcome to the single OnResultListener given at construction. Every method gets
 * the APIService proxy from RetrofitUtil, runs the call on the IO scheduler and handles the reply
 * on the Android main thread. A reply whose error field is 0 goes to onSuccess with the whole
 * bean. Any other code goes to onFail with the text ReturnErrorCodeUtil.codeInfo returns for it,
 * and a transport or parsing failure goes to onFail with a prefixed exception string. The methods
 * may be called in any order, and each call starts its own request.
 */
package com.lanvozo.qbb.api.presenter;

import com.lanvozo.qbb.api.APIService;
import com.lanvozo.qbb.api.BasePresenter;
import com.lanvozo.qbb.api.MyObserver;
import com.lanvozo.qbb.api.OnResultListener;
import com.lanvozo.qbb.api.bean.MyStampsBean;
import com.lanvozo.qbb.api.bean.user_login.ErrorCodeBean;
import com.lanvozo.qbb.api.bean.user_manager.AddStampBean;
import com.lanvozo.qbb.utils.RetrofitUtil;
import com.lanvozo.qbb.utils.ReturnErrorCodeUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 印章管理
 */
public class StampsPresenter extends BasePresenter {

    /**
     * Set once by the constructor and read by every callback below, so all requests from this
     * presenter report to the same listener; delete and set-default both deliver an ErrorCodeBean,
     * so a listener cannot tell their successes apart by type alone.
     */
    private OnResultListener mOnResultListener;

    public StampsPresenter(OnResultListener mOnResultListener) {
        this.mOnResultListener = mOnResultListener;
    }

    // 获取印章列表
    public void get_my_stamps() {
        // Sends a fixed "1" as the only argument; the reply reaches the listener later on the main
        // thread, after this method has already returned.
        RetrofitUtil.getRetrofit(APIService.class)
                .get_my_stamps("1")
                .subscribeOn(Schedulers.io())//获取数据
                .observeOn(AndroidSchedulers.mainThread())//处理数据
                .subscribe(new MyObserver<MyStampsBean>() {

                    @Override
                    public void onNext(MyStampsBean value) {
                        // Java picks a switch label by value, not position, so the default written
                        // first runs only when the code is not 0; for example a reply with error 5
                        // goes to onFail with the text of codeInfo(5).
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
                        // Network, HTTP or conversion failures end here instead of in onNext, and
                        // the listener gets "error:" followed by the exception's toString().
                        mOnResultListener.onFail("error:" + e.toString());
                    }

                    // Left empty: results reach the listener only through onNext and onError, so
                    // completion adds nothing.
                    @Override
                    public void onComplete() {

                    }
                });
    }

    // 添加印章
    public void add_stamp(String stamp_url) {
        RetrofitUtil.getRetrofit(APIService.class)
                .add_stamp(stamp_url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<AddStampBean>() {
                    @Override
                    public void onNext(AddStampBean value) {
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
                        // Uses the prefix "throwable:", whereas get_my_stamps and
                        // set_default_stamp use "error:" for the same kind of failure.
                        mOnResultListener.onFail("throwable:" + e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    // 删除印章
    public void del_stamp(String stamp_id) {
        RetrofitUtil.getRetrofit(APIService.class)
                .del_stamp(stamp_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ErrorCodeBean>() {
                    @Override
                    public void onNext(ErrorCodeBean value) {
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

    // 设置默认印章
    public void set_default_stamp(int stamp_sn) {
        // stamp_sn is passed as an int, while del_stamp identifies a stamp by the String stamp_id;
        // on success the listener receives the ErrorCodeBean itself.
        RetrofitUtil.getRetrofit(APIService.class)
                .set_default_stamp(stamp_sn)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ErrorCodeBean>() {

                    @Override
                    public void onNext(ErrorCodeBean value) {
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
                        mOnResultListener.onFail("error:" + e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

}
