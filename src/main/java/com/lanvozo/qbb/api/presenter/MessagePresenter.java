/*
 * Wraps three message requests: the message list, one message's detail, and marking a message as
 * read. Each method issues its APIService call on an IO thread and observes it on the Android main
 * thread. It then reports through the single shared listener: onSuccess with the bean when its
 * error code is 0, and onFail with a string otherwise. Because the listener is shared, a caller
 * running several of these at once can tell successes apart only by the bean's type, and a failure
 * carries only a message.
 */
package com.lanvozo.qbb.api.presenter;

import android.util.Log;

import com.lanvozo.qbb.api.APIService;
import com.lanvozo.qbb.api.BasePresenter;
import com.lanvozo.qbb.api.MyObserver;
import com.lanvozo.qbb.api.OnResultListener;
import com.lanvozo.qbb.api.bean.message.MessageDetailBean;
import com.lanvozo.qbb.api.bean.message.MessageListBean;
import com.lanvozo.qbb.api.bean.user_login.ErrorCodeBean;
import com.lanvozo.qbb.utils.RetrofitUtil;
import com.lanvozo.qbb.utils.ReturnErrorCodeUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 用于处理网络请求，用 RxJava 2.x 实现
 */
public class MessagePresenter extends BasePresenter {

    /**
     * Shared by all three requests, set only in the constructor, and not null-checked.
     */
    private OnResultListener mOnResultListener;

    public MessagePresenter(OnResultListener onResultListener) {
        mOnResultListener = onResultListener;
    }

    /**
     * 获取消息列表
     */
    public void get_message_list() {
        // RetrofitUtil supplies the APIService proxy. Nothing is cached in this class, so every
        // request calls getRetrofit again.
        RetrofitUtil.getRetrofit(APIService.class)
                .get_message_list()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<MessageListBean>() {

                    @Override
                    public void onNext(MessageListBean bean) {
                        // A MessageListBean with error 0 goes to onSuccess unchanged. Any other
                        // code, say 2, is mapped by ReturnErrorCodeUtil.codeInfo(2), and only that
                        // text reaches the listener.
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
                        mOnResultListener.onFail("error:"+e.toString());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 获取消息详情
     */
    public void get_message_detail(int NoticeSn) {
        // NoticeSn is an int here, while already_read_message takes the same-named value as a
        // String, so callers may need to convert between them.
        RetrofitUtil.getRetrofit(APIService.class)
                .get_message_detail(NoticeSn)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<MessageDetailBean>() {

                    @Override
                    public void onNext(MessageDetailBean bean) {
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
                        // Uses the same "error:" prefix as the list request, so a failure message
                        // does not show which of the three calls failed.
                        mOnResultListener.onFail("error:"+e.toString());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 标记消息为已读
     */
    public void already_read_message(String NoticeSn) {
        // Success returns only an ErrorCodeBean, so the listener gets no message data back from
        // this request.
        RetrofitUtil.getRetrofit(APIService.class)
                .already_read_message(NoticeSn)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ErrorCodeBean>() {

                    @Override
                    public void onNext(ErrorCodeBean bean) {
                        // Logs every response code at error level under the MessagePresenter tag,
                        // including the success code 0, before the result is dispatched.
                        Log.e("MessagePresenter","error:"+bean.getError());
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
                        // Logs the throwable under the same tag, then reports it to the listener
                        // with the same "error:" text.
                        Log.e("MessagePresenter","error:"+e.toString());
                        mOnResultListener.onFail("error:"+e.toString());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
