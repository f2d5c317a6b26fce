/*
 * Runs a face-verification flow for a caller and reports the outcome through a LoginCallback. It
 * checks the name and ID number, asks the backend for a signature, and hands that signature to
 * WbCloudFaceVerifySdk for liveness detection. It then sends the SDK's outcome to a check endpoint
 * and relays the answer. Control moves through asynchronous handlers, each step started from the
 * previous step's success path: startVerify, then requestLoginSign, then startFaceVerify, then
 * checkSignResult. The single shared instance holds one callback field; each startVerify
 * overwrites it and every notify helper reads it, so only the most recent caller hears results,
 * and every terminal helper hides loading before reporting.
 */
package com.branerio.sdk.facesign.certification;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.branerio.sdk.facesign.R;
import com.branerio.sdk.facesign.SdkManager;
import com.branerio.sdk.facesign.listener.SmartDialogClickListener;
import com.branerio.sdk.facesign.model.RequestCallBack;
import com.branerio.sdk.facesign.model.ResponseContent;
import com.branerio.sdk.facesign.model.WebankSign;
import com.branerio.sdk.facesign.utils.ActivityProvider;
import com.branerio.sdk.facesign.utils.ApiUtils;
import com.branerio.sdk.facesign.utils.AlertDialogUtils;
import com.branerio.sdk.facesign.utils.DeviceUtils;
import com.branerio.sdk.facesign.utils.RequestHelper;
import com.branerio.sdk.facesign.utils.StringFileUtils;
import com.google.gson.Gson;
import com.webank.wbcloudfaceverify2.tools.WbCloudFaceVerifySdk;
import com.webank.wbcloudfaceverify2.ui.FaceVerifyStatus;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * The type argument is compared with equals against VIVO_TYPE only, so WEBANK_TYPE and any other
 * non-null string take the default login and check paths.
 */
public class FaceCertification {


    //微众厂商编号
    public static final String WEBANK_TYPE = "1";
    //vivo厂商编号
    public static final String VIVO_TYPE = "0";
    //错误状态
    private static final int STATUS_FAIL = 0;
    //成功状态
    private static final int STATUS_SUCCESS = 1;
    //处理中状态
    private static final int STATUS_PENDING = 2;
    //微众获取签名地址（路径）
    private static final String WEBANK_LOGIN_PATH = "webankpartner/loginSign";
    //微众校验地址（路径）
    private static final String WEBANK_CHECK_PATH = "webankpartner/checkSign";
    //vivo获取签名地址（路径）
    private static final String VIVO_LOGIN_PATH = "sdkvivo/loginSignbyvoucherId";
    //vivo校验签名地址（路径）
    private static final String VIVO_CHECK_PATH = "sdkvivo/checkSign";
    //vivo取消地址（路径）
    private static final String VIVO_CANCEL_PATH = "sdkvivo/vivoCancel";


    /**
     * 请求认证状态回调接口
     */
    public interface LoginCallback {

        //加载显示
        void onLoadingShow();

        //加载隐藏
        void onLoadingHide();

        //返回code 码和code 描述
        void onCodeResult(int code,String codeResult);

        //请求异常或本地错误，返回code 和描述
        void onError(int webanCode, String webanCodeDescribe);

        //平台接口调用失败或其他错误。返回code 和code 描述；
        void onFail(int code, String msg);

        //平台接口返回成功
        void onSuccess(String orderNo);

    }
    /**
     * volatile makes a thread that sees a non-null value also see a fully constructed object,
     * which the unlocked first check in getInstance relies on.
     */
    private static volatile FaceCertification instance;
    /**
     * The lock is taken only while the instance is still null. The second check inside it stops
     * two threads that both passed the first check from each creating an instance.
     */
    public static FaceCertification getInstance() {
        if (instance == null) {
            synchronized (FaceCertification.class) {
                if (instance == null) {
                    instance = new FaceCertification();
                }
            }
        }
        return instance;
    }
    /**
     * 接口回调
     */
    private LoginCallback callback;

    /**
     * activity 调用该方法就可以调用到人脸识别页面
     * context ：activty
     * userName ：姓名
     * idCard     ：身份证号码
     * type ：    取值 同FaceCertification类中常量值；WEBANK_TYPE(微众) FaceCertification.VIVO_TYPE(vivo)
     * mode ：     刷脸模式
     * loginCallback ：回调，
     */
    public void verify(Context context, String userName, String idCard, String type, FaceVerifyStatus.Mode mode,
                              LoginCallback loginCallback) {
        // Starts verification at once, with no Do Not Disturb access check, exactly as a direct
        // startVerify call would.
        startVerify(context, userName, idCard, type, mode,loginCallback);
    }

    /**
     * activity 调用该方法就可以调用到人脸识别页面，未获得勿扰权限时先提示前往设置
     * context ：activty
     * userName ：姓名
     * idCard     ：身份证号码
     * type ：    取值 同FaceCertification类中常量值；WEBANK_TYPE(微众) FaceCertification.VIVO_TYPE(vivo)
     * mode ：     刷脸模式
     * loginCallback ：回调，
     */
    public void verifyWithPolicyCheck(final Context context, final String userName, final String idCard, final String type, final FaceVerifyStatus.Mode mode,
                                      final LoginCallback loginCallback) {
        // The NotificationManager is used only for the Do Not Disturb policy-access query below.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Below Android N the query is skipped and verification starts at once. From N up, the
        // dialog appears only when access has not been granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !notificationManager.isNotificationPolicyAccessGranted()) {
            // The dialog text and button labels come from ActivityProvider's context, not the
            // passed context. Only the cancel handler continues to verification.
            AlertDialogUtils.showAlertDialog(null, ActivityProvider.getContext().getString(R.string.tip_not_disturb), ActivityProvider.getContext().getString(R.string.button_go_on), ActivityProvider.getContext().getString(R.string.button_setting), new SmartDialogClickListener() {
                @Override
                public void onConfirm() {
                    // This opens the system screen where apps are granted Do Not Disturb access.
                    // Verification does not start from here, so the caller must call again after
                    // returning.
                    Intent intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                    context.startActivity(intent);
                }

                @Override
                public void cancel() {
                    // This continues without policy access, using the same arguments the caller
                    // passed.
                    startVerify(context, userName, idCard, type, mode,loginCallback);

                }
            });
        } else {
            startVerify(context, userName, idCard, type, mode,loginCallback);
        }

    }
    /**
     * activity 调用该方法就可以调用到人脸识别页面
     * context ：activty
     * userName ：姓名
     * idCard     ：身份证号码
     * type ：    取值 同FaceCertification类中常量值；WEBANK_TYPE(微众) FaceCertification.VIVO_TYPE(vivo)
     * mode ：     刷脸模式
     * loginCallback ：回调，
     */
    public void startVerify(final Context context, final String userName, String idCard, final String type, final FaceVerifyStatus.Mode mode,
                            LoginCallback loginCallback) {
        // The callback is stored before validation so that the early failures below can reach it.
        // It replaces any callback from an earlier attempt on this shared instance.
        this.callback=loginCallback;
        // Loading is shown first; every failure path below goes through notifyFail, which hides it
        // again.
        showLoading();
        // Only null and empty are rejected; a whitespace-only name passes on to the login request.
        if (userName == null || userName.length() == 0) {
            // Code 10000 marks local validation failures here. notifyError also uses 10000 for
            // local exceptions, but through onError instead of onFail.
            notifyFail(10000,ActivityProvider.getContext().getString(R.string.error_null_user_name));
            return;
        }
        if (idCard == null || idCard.length() == 0) {
            notifyFail(10000,ActivityProvider.getContext().getString(R.string.error_null_idcard));
            return;
        }
        //防止输入小写X
        if (idCard.contains("x")) {
            // Every lowercase x is replaced, not only a trailing one; for example "123x" becomes
            // "123X" before it reaches the SDK input.
            idCard = idCard.replace('x', 'X');
        }
        requestLoginSign(context, mode, userName, idCard,type);
    }

    /**
     * 获取微众签名
     */
    private void requestLoginSign(final Context context, final FaceVerifyStatus.Mode mode, final String userName, final String idCard, final String type) {
        try {
            // The URL defaults to the WEBANK login path and is switched only when type equals
            // VIVO_TYPE. A null type throws here and lands in the outer catch as onError with code
            // 10000.
            String loginUrl = ApiUtils.BASE_URL + WEBANK_LOGIN_PATH;
          if(type.equals(VIVO_TYPE)){ loginUrl = ApiUtils.BASE_URL + VIVO_LOGIN_PATH;
        }
            JSONObject params = new JSONObject();
            SdkManager.getInstance();
            // Both types send the same body: the static SdkManager.voucherId under "voucherId".
            params.put("voucherId", SdkManager.voucherId);
            // The fourth argument is the current epoch milliseconds followed directly by
            // DeviceUtils.getDeviceId2's value, built fresh on each call, including retries.
            RequestHelper.getDefault().sendRequest(context, false, loginUrl, System.currentTimeMillis() + DeviceUtils.getDeviceId2(context), params, new RequestCallBack() {
                @Override
                public void onFail(int code, String msg) {
                    // A server-side failure is passed through with the server's own code and
                    // message.
                    notifyFail(code,msg);
                }

                @Override
                public void onTimeout(final boolean retry, String errorTip) {
                    // If building or showing the dialog throws, the exception is only printed and
                    // the caller gets no callback for this attempt.
                    try {
                        hideLoading();
                        // Loading is hidden before the dialog is shown. Retrying only happens when
                        // retry is true. Cancel does nothing, so the caller gets no further
                        // callback for this attempt.
                        AlertDialogUtils.showAlertDialog(null, context.getResources().getString(R.string.timeout_msg), context.getResources().getString(R.string.cancel), context.getResources().getString(R.string.retry), new SmartDialogClickListener() {
                            @Override
                            public void onConfirm() {
                                if (retry) {//重新获取
                                    // The retry calls this method again with the same arguments
                                    // and sends a new request. showLoading is not called again,
                                    // because only startVerify calls it.
                                    requestLoginSign(context, mode, userName, idCard,type);
                                }

                            }

                            @Override
                            public void cancel() {
                            }

                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(int code, final Call call, Exception e) {
                    // Transport errors reach the caller as onError, carrying the exception's
                    // message rather than a server message.
                    notifyError(code,e.getMessage());
                }

                @Override
                public void onSuccess(ResponseContent responseContent) {
                    // Only a successful response is parsed as a WebankSign. Its content must be
                    // JSON that Gson can map onto that class.
                    if (responseContent.isSuccess()) {
                        try {
                            // A Gson parse error, or anything startFaceVerify throws before its
                            // own try block, is caught below and reported as onError with code
                            // 10000.
                            WebankSign webankSign = new Gson().fromJson(responseContent.getContent(), WebankSign.class);
                            startFaceVerify(context, mode, webankSign, userName, idCard,type);

                        } catch (Exception e) {
                            e.printStackTrace();
                            notifyError(10000,e.getMessage());
                        }

                    } else {
                        // A non-success response ends the attempt with the response's code and
                        // message, and detection never starts.
                        notifyFail(responseContent.getCode(),responseContent.getMessage());

                    }
                }
            });
        } catch (Exception e) {
            // Failures while building the URL or body, or while sending, such as a null type or a
            // JSON put error, become onError with code 10000.
            notifyError(10000,e.getMessage());

        }
    }

    /**
     * 活实检测
     */
    private void startFaceVerify(final Context context, final FaceVerifyStatus.Mode mode, final WebankSign webankSign, final String userName, final String idCard, final String type) {
        // The order number is "android" followed by the current epoch milliseconds. The same value
        // goes to the check request and is handed back through onSuccess, so the caller gets the
        // number the server checked.
        final String orderNo = "android" + System.currentTimeMillis();
        // The bundle carries the input data plus two display options, under string keys that
        // WbCloudFaceVerifySdk reads back.
        Bundle bundle = new Bundle();
        // The name, ID number and orderNo come from the caller and this method. The remaining
        // identity fields come from the login response getters and are passed as received.
        WbCloudFaceVerifySdk.InputData inputData =
                new WbCloudFaceVerifySdk.InputData(userName,
                        "01",
                        idCard, orderNo, "ip", "gps", webankSign.getAppId(),
                        webankSign.getVersion(), webankSign.getNonceStr(), webankSign.getUserId(), webankSign.getSign(),
                        true, mode, "YOUR_WEBANK_KEY_LICENCE");
        // InputData goes into the bundle as a Serializable, so the SDK gets it as one object under
        // "inputData".
        bundle.putSerializable("inputData", inputData);
        bundle.putBoolean("showSuccessPage", true);
        bundle.putString("colorMode", "white");
        try {
            // The SDK reports through the listener: onLoginSuccess starts detection, and
            // onLoginFailed ends the attempt through failWithRecord.
            WbCloudFaceVerifySdk.getInstance().init(context, bundle, new WbCloudFaceVerifySdk.FaceVerifyLoginListener() {

                @Override
                public void onLoginSuccess() {
                    //登录成功后启动活体检测
                    WbCloudFaceVerifySdk.getInstance().startActivityForSecurity(new WbCloudFaceVerifySdk.FaceVerifyResultForSecureListener() {
                        //SDK回调
                        @Override
                        public void onFinish(int code, boolean flag, String subCode, String msg, String sign, Bundle data) {
                            // When the SDK gives no message, the numeric code is used as text; for
                            // example, code 21000 with a null msg gives "21000".
                            String message;
                            if (msg == null) {
                                message = code + "";
                            } else {
                                message = msg;
                            }
                            // Code 0 sends the SDK's sign with STATUS_SUCCESS to the check
                            // endpoint. The caller's final result comes from that check's
                            // response, not from this code.
                            if (code == 0) {
                                checkSignResult(context, sign, orderNo, webankSign.getVdUuid(), webankSign.getUuid(), type, FaceCertification.STATUS_SUCCESS, "刷脸成功");
                            } else {
                                // Code 10000 only hides loading and calls no other callback
                                // method, so the caller gets no result for this attempt.
                                if (code == 10000) {// 隐藏加载
                                    hideLoading();
                                } else if (code == 20000 || code == 21000 || code == 22000) {//vivo时取消，否则直接回调code

                                    // For codes 20000, 21000 and 22000, VIVO_TYPE reports the code
                                    // and also sends a cancel request, while other types only
                                    // report it. Neither path calls checkSignResult.
                                    if(type.equals(VIVO_TYPE)){
                                        cancelVivoSign(context,webankSign.getUuid(),code,message);

                                }else{ notifyCodeResult(code,message);}
                                } else {//其他失败
                                    // Any other non-zero code is recorded as STATUS_FAIL with a
                                    // null sign, which goes out as "". For example, code 15 with
                                    // no msg sends errMsg "15".
                                    checkSignResult(context, null, orderNo, webankSign.getVdUuid(), webankSign.getUuid(), type, FaceCertification.STATUS_FAIL, message);
                                }
                            }
                        }
                    });
                    // CloseEvent is posted right after startActivityForSecurity returns, before
                    // onFinish delivers a result, and only when login succeeded.
                    EventBus.getDefault().post(new CloseEvent());
                }

                @Override
                public void onLoginFailed(String code, String msg) {
                    // The SDK's string code must be numeric text for Integer.valueOf; for example
                    // "-20000" becomes -20000 before it is passed to onFail.
                    if (code.equals("-20000")) {
                        failWithRecord(Integer.valueOf(code), msg, STATUS_FAIL, context, orderNo, webankSign.getVdUuid(), webankSign.getUuid(), type);
                    } else {
                        failWithRecord(Integer.valueOf(code), msg, STATUS_FAIL, context, orderNo, webankSign.getVdUuid(), webankSign.getUuid(), type);
                    }
                }
            });
        } catch (Exception e) {
            // Exceptions thrown synchronously by init are reported as onError with code 10000;
            // failures reported later come through onLoginFailed.
            notifyError(10000,e.getMessage());
        }
    }


    /**
     * 取消视频接口
     */
    private void cancelVivoSign(Context context,String uuid,int code,String message) {
        // The caller is told first, through onCodeResult, before the cancel request is even built,
        // so its outcome does not change what the caller sees.
        notifyCodeResult(code,message);
        try {
            String cancelUrl = ApiUtils.BASE_URL + VIVO_CANCEL_PATH;
            JSONObject params = new JSONObject();
            // Only the uuid from the login response is sent; orderNo and the SDK code are not part
            // of the cancel body.
            params.put("uuid", uuid);
            // All four handlers are empty and the catch below discards exceptions, so nothing
            // about the cancel request reaches the caller.
            RequestHelper.getDefault().sendRequest(context, false, cancelUrl, System.currentTimeMillis() + DeviceUtils.getDeviceId2(context), params, new RequestCallBack() {
                @Override
                public void onFail(int code, String msg) {
                }

                @Override
                public void onTimeout(final boolean retry, String errorTip) {
                }

                @Override
                public void onError(int code, final Call call, Exception e) {
                }

                @Override
                public void onSuccess(ResponseContent responseContent) {
                }
            });
        } catch (Exception e) {

        }

    }


    /**
     * 上传刷脸结果并校验，orderNo 为刷脸业务号
     * checkStatus：0-失败,1-成功,2-处理中
     */
    private void checkSignResult(final Context context, String sign, final String orderNo, String vdUuid, String uuid, final String checkType, int checkStatus, String errMsg) {
        // Both branches send sign, orderNo, checkType, checkStatus and errMsg. VIVO_TYPE adds uuid
        // and vdUuid, while every other type sends voucherId instead.
        if (checkType.equals(VIVO_TYPE)) {
            try {
                String checkUrl = ApiUtils.BASE_URL + VIVO_CHECK_PATH;
                JSONObject params = new JSONObject();
                // A null sign is sent as "", which keeps the "sign" key in the body, because
                // JSONObject.put with a null value removes the key instead of storing it.
                if (StringFileUtils.isEmpty(sign)) {
                    params.put("sign", "");
                } else {
                    params.put("sign", sign);
                }
                params.put("uuid", uuid);
                params.put("orderNo", orderNo);
                params.put("vdUuid", vdUuid);
                params.put("checkType", checkType);
                // checkStatus is sent as a number: STATUS_SUCCESS (1) from the code-0 path, and
                // STATUS_FAIL (0) from the failure paths and failWithRecord.
                params.put("checkStatus", checkStatus);
                params.put("errMsg", errMsg);
                // Request failures are reported through onFail, while transport errors go through
                // onError.
                RequestHelper.getDefault().sendRequest(context, false, checkUrl, "", params, new RequestCallBack() {
                    @Override
                    public void onFail(int code, String msg) {
                        // A failure reported by the check endpoint ends the attempt with that
                        // endpoint's code and message.
                        notifyFail(code,msg);
                    }

                    @Override
                    public void onTimeout(final boolean retry, String errorTip) {
                        // A retry resends the same sign, status and message. Cancel, or confirm
                        // when no retry is allowed, ends the attempt through notifyFail, which
                        // hides loading.
                        try {
                            AlertDialogUtils.showAlertDialog(null, context.getResources().getString(R.string.timeout_msg), context.getResources().getString(R.string.cancel), context.getResources().getString(R.string.retry), new SmartDialogClickListener() {
                                @Override
                                public void onConfirm() {
                                    if (retry) {//重试
                                        checkSignResult(context, sign, orderNo, vdUuid, uuid, checkType, checkStatus, errMsg);
                                    } else {
                                        notifyFail(1, errorTip);
                                    }

                                }

                                @Override
                                public void cancel() {
                                    notifyFail(1, errorTip);
                                }
                            });
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onError(int code, final Call call, Exception e) {
                        notifyError(code,e.getMessage());
                    }

                    @Override
                    public void onSuccess(ResponseContent responseContent) {
                        if (responseContent.isSuccess()) {
                            String result = parseCheckResult(responseContent.getContent());
                            // Only a checkResult of "0" counts as success. A missing key gives
                            // null and unparsable content gives "-1", and both end in onFail with
                            // the response's code and message.
                            if ("0".equals(result)) {
                                // The orderNo handed back is the one generated in startFaceVerify
                                // and sent in this request's body.
                                notifySuccess(orderNo);
                            } else {
                                notifyFail(responseContent.getCode(),responseContent.getMessage());
                            }
                        } else {
                            notifyFail(responseContent.getCode(),responseContent.getMessage());
                        }
                    }
                });
            } catch (Exception e) {
                // Exceptions while building the body or sending the request end the attempt as
                // onError with code 10000.
                e.printStackTrace();
                notifyError(10000,e.getMessage());

            }
        } else {
            try {
                // This default branch serves WEBANK_TYPE and any other type string that is not
                // VIVO_TYPE.
                String checkUrl = ApiUtils.BASE_URL + WEBANK_CHECK_PATH;
                JSONObject params = new JSONObject();
                if (StringFileUtils.isEmpty(sign)) {
                    params.put("sign", "");
                } else {
                    params.put("sign", sign);
                }
                // voucherId is read from SdkManager at send time, so it must still hold the value
                // used for the login request.
                params.put("voucherId", SdkManager.voucherId);
                params.put("orderNo", orderNo);
                params.put("checkType", checkType);
                params.put("checkStatus", checkStatus);
                params.put("errMsg", errMsg);
                // The handlers below mirror the VIVO_TYPE branch: failures go to onFail, transport
                // errors to onError, and a timeout shows the retry dialog.
                RequestHelper.getDefault().sendRequest(context, false, checkUrl, "", params, new RequestCallBack() {
                    @Override
                    public void onFail(int code, String msg) {
                        notifyFail(code,msg);
                    }

                    @Override
                    public void onTimeout(final boolean retry, String errorTip) {
                        // A retry resends the same sign, status and message. Cancel, or confirm
                        // when no retry is allowed, ends the attempt through notifyFail with code
                        // 1.
                        try {
                            AlertDialogUtils.showAlertDialog(null, context.getResources().getString(R.string.timeout_msg), context.getResources().getString(R.string.cancel), context.getResources().getString(R.string.retry), new SmartDialogClickListener() {
                                @Override
                                public void onConfirm() {
                                    if (retry) {//重试
                                        checkSignResult(context, sign, orderNo, vdUuid, uuid, checkType, checkStatus, errMsg);
                                    } else {
                                        notifyFail(1, errorTip);
                                    }

                                }

                                @Override
                                public void cancel() {
                                    notifyFail(1, errorTip);
                                }
                            });
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onError(int code, final Call call, Exception e) {
                        notifyError(code,e.getMessage());
                    }

                    @Override
                    public void onSuccess(ResponseContent responseContent) {
                        if (responseContent.isSuccess()) {
                            // A checkResult of "0" means success; any other value, null, or "-1"
                            // gives onFail with the response's code and message.
                            String result = parseCheckResult(responseContent.getContent());
                            if ("0".equals(result)) {
                                notifySuccess(orderNo);
                            } else {
                                notifyFail(responseContent.getCode(),responseContent.getMessage());
                            }
                        } else {
                            notifyFail(responseContent.getCode(),responseContent.getMessage());
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                notifyError(10000,e.getMessage());

            }
        }

    }

    /**
     * checkResult为0时标识校验成功
     */
    public String parseCheckResult(String json) {
        // optString turns a numeric value into text, so {"checkResult":0} also yields "0", while a
        // missing key yields null.
        try {
            JSONObject jo = new JSONObject(json);
            String result = jo.optString("checkResult", null);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return "-1";
        }
    }

    /*****
     * 接口回调
     */
    private void showLoading() {
        // Every helper checks for null, so after failWithRecord clears the callback, all later
        // reports are dropped until the next startVerify.
        if (callback != null) {
            callback.onLoadingShow();
        }
    }

    /**
     * Called alone in two cases: before the login-timeout dialog, and for SDK code 10000. Every
     * other path reaches it through a notify helper.
     */
    private void hideLoading() {
        if (callback != null) {
            callback.onLoadingHide();
        }
    }

    /**
     * The callback stays set after onError, so a response still pending for this attempt can
     * report again.
     */
    private void notifyError(int code,String msg) {
        hideLoading();
        if (callback != null) {
            callback.onError(code,msg);
        }
    }
    /**
     * Used for validation failures, server failures and timeout cancels; the caller receives the
     * code given here, for example 10000 or 1.
     */
    private void notifyFail(int code,String msg) {
        hideLoading();
        if (callback != null) {
            callback.onFail(code,msg);
        }
    }
    /**
     * Used for SDK codes 20000, 21000 and 22000, which bypass the check endpoint and go straight
     * to onCodeResult.
     */
    private void notifyCodeResult(int code,String codeResult) {
        hideLoading();
        if (callback != null) {
            callback.onCodeResult(code,codeResult);
        }
    }
    /**
     * onFail fires right away and does not wait for the record request. The callback is then
     * cleared, so that request's response reports nothing more for this attempt.
     */
    private void failWithRecord(int code,String msg, int checkStatus, Context context, String orderNo, String vdUuid, String uuid, String checkType) {
        // The failed login is recorded with STATUS_FAIL, a null sign and the SDK message before
        // the caller is told, and it uses the orderNo generated for this attempt.
        checkSignResult(context, null, orderNo, vdUuid, uuid, checkType, checkStatus, msg);
        hideLoading();
        if (callback != null) {
            callback.onFail(code,msg);
        }
        // A later startVerify stores a new callback, which makes reporting work again.
        callback = null;
    }

    /**
     * Reached only from a check response whose checkResult is "0", for either type.
     */
    private void notifySuccess(String orderNo) {
        hideLoading();
        if (callback != null) {
            callback.onSuccess(orderNo);
        }
    }

}
