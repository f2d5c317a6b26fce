/*
 * Sends each agreement request to the server through Retrofit and reports the outcome to a single
 * OnResultListener. Every public method builds the APIService, runs the call on an IO thread and
 * handles the response on the Android main thread. A response whose error code is 0 goes to
 * onSuccess with the response bean. A non-zero code is turned into text by
 * ReturnErrorCodeUtil.codeInfo and sent to onFail, as is any thrown failure. The only shared state
 * is the listener, and the calls are independent of each other, so they need no particular order.
 */
package com.lanvozo.qbb.api.presenter.agreement;

import android.util.Log;

import com.lanvozo.qbb.api.APIService;
import com.lanvozo.qbb.api.BasePresenter;
import com.lanvozo.qbb.api.MyObserver;
import com.lanvozo.qbb.api.OnResultListener;
import com.lanvozo.qbb.api.bean.agreement.FileHashBean;
import com.lanvozo.qbb.api.bean.agreement.GetAllAgreementBean;
import com.lanvozo.qbb.api.bean.agreement.GetSingleAgreementBean1;
import com.lanvozo.qbb.api.bean.agreement.GetSingleAgreementBean2;
import com.lanvozo.qbb.api.bean.agreement.GetSingleTypeAgreementBean;
import com.lanvozo.qbb.api.bean.agreement.SearchAgreementBean;
import com.lanvozo.qbb.api.bean.agreement.WriteAgreementInfoBean;
import com.lanvozo.qbb.api.bean.user_login.ErrorCodeBean;
import com.lanvozo.qbb.bean.agreement.DelAgreementBean;
import com.lanvozo.qbb.utils.RetrofitUtil;
import com.lanvozo.qbb.utils.ReturnErrorCodeUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class GetAgreementPresenter extends BasePresenter{
    /**
     * Starts as a listener whose methods do nothing, so callbacks never hit a null field when the
     * no-argument constructor is used.
     */
    private OnResultListener mOnResultListener=new OnResultListener() {
        @Override
        public void onSuccess(Object... obj) {

        }

        @Override
        public void onFail(String error) {

        }
    };
    /**
     * Keeps the do-nothing listener: requests are still sent, but their results and failures reach
     * no caller.
     */
    public GetAgreementPresenter(){

    }
    /**
     * Replaces the default listener. Callbacks call it without a null check, so passing null makes
     * the first response throw a NullPointerException on the main thread.
     */
    public GetAgreementPresenter(OnResultListener onResultListener){
        mOnResultListener=onResultListener;
    }
    /**
     * 获取全部合同信息
     */
    public void get_all_agreement(){
        // Each request runs on Schedulers.io() and its callbacks run on the main thread, so the
        // listener may update views directly. The method returns nothing, so the caller gets no
        // handle on the request.
        RetrofitUtil.getRetrofit(APIService.class)
                .get_all_agreement()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<GetAllAgreementBean>() {
                    @Override
                    public void onNext(GetAllAgreementBean value) {
                        // A code of 0 is success and any other value is a failure. For example,
                        // getError() 0 leads to onSuccess(value, "", ""), while a code of 3 leads
                        // to onFail(codeInfo(3)).
                        switch (value.getError()){
                            case 0:
                                // Unlike the other methods, this one passes three arguments:
                                // obj[0] is the GetAllAgreementBean and obj[1] and obj[2] are
                                // empty strings. A listener shared with other calls must not
                                // assume obj has length 1.
                                mOnResultListener.onSuccess(value,"","");
                                break;
                            default:
                                // The listener gets only the text from codeInfo, not the numeric
                                // code, so it cannot branch on the code.
                                mOnResultListener.onFail(ReturnErrorCodeUtil.codeInfo(value.getError()));
                                break;
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Transport failures and exceptions end here instead of in onNext. They
                        // reach the same onFail as server error codes, carrying "error:" followed
                        // by the throwable's toString().
                        mOnResultListener.onFail("error:"+e.toString());
                    }

                    // Left empty because the outcome has already been reported from onNext or
                    // onError, so the listener gets no separate completion signal.
                    @Override
                    public void onComplete() {

                    }
                });
    }
    /**
     * 获取单一非草稿合同信息
     */
    public void get_single_agreement_not_draft(String cntrt_no){
        // Looks up a non-draft agreement by cntrt_no. Drafts go through get_single_agreement_draft
        // and come back as a different bean type.
        RetrofitUtil.getRetrofit(APIService.class)
                .get_single_agreement_not_draft(cntrt_no)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<GetSingleAgreementBean1>() {
                    // Hands the caller the GetSingleAgreementBean1 alone. The draft lookup below
                    // delivers a GetSingleAgreementBean2, so listeners must cast to the type
                    // matching the call they made.
                    @Override
                    public void onNext(GetSingleAgreementBean1 value) {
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
                        mOnResultListener.onFail("error:"+e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
    /**
     * 获取单一草稿合同信息
     */
    public void get_single_agreement_draft(String cntrt_no){
        // Uses the same cntrt_no key as the non-draft lookup but a different endpoint and response
        // type. The presenter does not check which kind the agreement actually is.
        RetrofitUtil.getRetrofit(APIService.class)
                .get_single_agreement_draft(cntrt_no)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<GetSingleAgreementBean2>() {
                    @Override
                    public void onNext(GetSingleAgreementBean2 value) {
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
                        mOnResultListener.onFail("error:"+e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
    /**
     * 获取单一类型的合同信息
     */
    public void get_single_type_agreement(int type){
        // The type value is sent unchanged. No range or validity check happens here, so an unknown
        // type is reported only through the server's error code.
        RetrofitUtil.getRetrofit(APIService.class)
                .get_single_type_agreement(type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<GetSingleTypeAgreementBean>() {
                    @Override
                    public void onNext(GetSingleTypeAgreementBean value) {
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
                        mOnResultListener.onFail("error:"+e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
    /**
     * 按标题搜索合同
     */
    public void search_agreement(String title){
        // The title is forwarded as given, with no trimming or empty-string check. How an empty or
        // null title is matched is decided outside this class.
        RetrofitUtil.getRetrofit(APIService.class)
                .search_agreement(title)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<SearchAgreementBean>() {
                    @Override
                    public void onNext(SearchAgreementBean value) {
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
                        mOnResultListener.onFail("error:"+e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
    /**
     * 写入合同信息
     */
    public void write_agreement_info(Map<String,String> map){
        // The map goes to the endpoint as-is, and the presenter adds or validates no keys. Its
        // entries must already hold everything the server requires, or the failure comes back as a
        // non-zero code.
        RetrofitUtil.getRetrofit(APIService.class)
                .write_agreement_info(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<WriteAgreementInfoBean>() {
                    @Override
                    public void onNext(WriteAgreementInfoBean value) {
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
                        mOnResultListener.onFail("error:"+e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
    /**
     * 保存合同草稿
     */
    public void save_agreement_info(Map<String,String> map){
        // The method is named save_agreement_info but calls the save_agreement_draft endpoint. The
        // response is a plain ErrorCodeBean, so on success the listener learns only that the save
        // worked.
        RetrofitUtil.getRetrofit(APIService.class)
                .save_agreement_draft(map)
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
                                // Writes the raw numeric code to the log under the tag "devlog"
                                // before translating it. This is the only method here that logs,
                                // so the number can be seen even though the listener gets only
                                // text.
                                Log.e("devlog","error:"+value.getError());
                                mOnResultListener.onFail(ReturnErrorCodeUtil.codeInfo(value.getError()));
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
     * 提交合同数据并开始流程
     */
    public void start(String json,String cntrt_no){
        // Sends the JSON string and cntrt_no together as one request. Success yields just an
        // ErrorCodeBean, so nothing about the started process comes back beyond the code.
        RetrofitUtil.getRetrofit(APIService.class)
                .start(json,cntrt_no)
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
                        mOnResultListener.onFail("error:"+e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
    /**
     * 获取合同文件hash
     */
    public void get_fileHash(String cntrt_no,String stamp_sn){
        // Both cntrt_no and stamp_sn are sent. On success the whole FileHashBean goes to the
        // listener, which reads the hash from it.
        RetrofitUtil.getRetrofit(APIService.class)
                .get_fileHash(cntrt_no,stamp_sn)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<FileHashBean>() {
                    @Override
                    public void onNext(FileHashBean value) {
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
                        mOnResultListener.onFail("error:"+e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
    /**
     * 撤销合同
     */
    public void agreement_undo(String cntrt_no){
        // Reports undo success or failure through the code only. The agreement's new state is not
        // fetched, so callers must reload it themselves.
        RetrofitUtil.getRetrofit(APIService.class)
                .agreement_undo(cntrt_no)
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
                        mOnResultListener.onFail("error:"+e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
    /**
     * 解除合同锁定
     */
    public void agreement_unlock(String key,String cntrt_no){
        // The key and cntrt_no are passed through unchanged, and the server decides whether the
        // key unlocks the agreement.
        RetrofitUtil.getRetrofit(APIService.class)
                .agreement_unlock(key,cntrt_no)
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
                        mOnResultListener.onFail("error:"+e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
    /**
     *删除合同
     */
    public void agreement_del(String cntrt_no){
        // The result bean comes from com.lanvozo.qbb.bean rather than the api.bean packages used by
        // the other methods.
        RetrofitUtil.getRetrofit(APIService.class)
                .agreement_del(cntrt_no)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<DelAgreementBean>() {
                    // The DelAgreementBean is passed on whole on success, like the other result
                    // beans, and any further fields are read by the listener.
                    @Override
                    public void onNext(DelAgreementBean value) {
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
                        mOnResultListener.onFail("error:"+e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
