/*
 * Runs a certificate-based signing client. Static setup picks the server address and builds the
 * HTTP stack, checkLogin validates the app and records whether signing needs a PIN, and the
 * instance methods then run multi-step flows for identity checks, certificate creation, document
 * signing and PIN change or reset. Each flow chains asynchronous server calls (ApiUtils, SignApi)
 * with UI steps (PinManager, FaceCertification) through callbacks, and ends by reporting a result
 * string or a numeric error code to the caller's listener. Apart from checkLogin, each public flow
 * first checks loggedIn and relies on the checkPinProtocol and pinMode values that checkLogin
 * stored.
 */
package com.branerio.sdk.facesign;

import android.app.Application;
import android.content.Context;
import android.os.Handler;

import com.a.a.b_2;
import com.a.a.j.a;
import com.drabetec.util.Utils;
import com.branerio.sdk.facesign.api.SignApi;
import com.branerio.sdk.facesign.certification.FaceCertification;
import com.branerio.sdk.facesign.certification.FaceCertificationManager;
import com.branerio.sdk.facesign.model.GdcaCertModel;
import com.branerio.sdk.facesign.model.PersonAuthInfo;
import com.branerio.sdk.facesign.model.ProtocolSignHash;
import com.branerio.sdk.facesign.model.RequestCallBack;
import com.branerio.sdk.facesign.model.ResponseContent;
import com.branerio.sdk.facesign.model.SignSerial;
import com.branerio.sdk.facesign.pin.PinManager;
import com.branerio.sdk.facesign.utils.ApiUtils;
import com.branerio.sdk.facesign.utils.DeviceUtils;
import com.branerio.sdk.facesign.utils.EncryptUtils;
import com.branerio.sdk.facesign.utils.KeyManager;
import com.branerio.sdk.facesign.utils.ProgressDialogUtils;
import com.branerio.sdk.facesign.utils.ServerAddress;
import com.branerio.sdk.facesign.utils.StringFileUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.webank.wbcloudfaceverify2.ui.FaceVerifyStatus;

import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import okhttp3.Call;
import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton. The static fields hold configuration and ids that outlive any one flow,
 * while the instance fields hold the login results that later calls reuse.
 */
public class SdkManager {

    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile SdkManager instance = null;

    /**
     * Stored by init and read back through getApp_id and getApp_secret.
     */
    public static String appId = null;
    public static String appSecret = null;

    /**
     * Last voucher id stored by a flow. checkRealAuth reads this field rather than a parameter, so
     * resetPin must store the id before that call runs.
     */
    public static String voucherId = null;
    /**
     * Uuid returned by a successful SMS step in verifySmsCode. Within this class it is only
     * written.
     */
    public static String smsCodeValidUuid = null;

    public static boolean initialized = false;
    private static String cachedValue = null;
    /**
     * Defaults that setNavBarColor and setNavBarTitleColor overwrite.
     */
    public static String navBarColor = "#FFd61400";
    public static String navBarTitleColor = "#ffffff";
    //是否开启Http日志输出
    private static boolean httpDebug = false;
    //登录结果
    private boolean loggedIn = false;
    /**
     * Raw protocol value taken from the decrypted login data. Several flows parse it with
     * Integer.valueOf, so while it is still null (no login yet, or login data without the key)
     * that parse throws NumberFormatException, and their catch blocks report it as error 10000.
     */
    private String checkPinProtocol;
    /**
     * Signing mode. 2, the default until login, means a PIN is set and entered; 1 means the
     * PIN-free path. checkLogin maps checkPinProtocol "0" to 2 and any other number to 1.
     */
    private int pinMode = 2;
    private GdcaResultListener resultListener;

    /**
     * requestAuth, getCertInfo, createCert, changePin and resetPin call this only after their
     * login and empty-id checks pass; signFile calls it before any check.
     */
    public static void setVoucherId(String vId) {
        voucherId = vId;
    }

    public static void setSmsCodeValidUuid(String smsUuid) {
        smsCodeValidUuid = smsUuid;
    }

    /**
     * Double-checked locking: the first test skips the lock once the instance exists, and the
     * second test inside the lock stops two threads that both saw null from each creating an
     * instance.
     */
    public static SdkManager getInstance() {
        if (instance == null) {
            synchronized (SdkManager.class) {
                if (instance == null) {
                    instance = new SdkManager();
                }
            }
        }
        return instance;
    }

    public static String getApp_id() {
        return appId;
    }

    public static String getApp_secret() {
        return appSecret;
    }

    /**
     * 内网需要传false，真实环境一定要传true
     */
    public static void setPublicSite(boolean isPublic) {
        // Replaces the shared ApiUtils.BASE_URL. true selects the public endpoint and false the
        // internal one; only the base address changes.
        ApiUtils.BASE_URL = ServerAddress.of(isPublic ? "https://csapi.cert-authority.example/api/v1/" : "http://203.0.113.10:8091/api/v1/");
    }

    /**
     * 是否开启日志调试
     */
    public static void setHttpDebug(boolean enable) {
        // Read only inside init, when the OkHttp client is built. It must therefore be set before
        // init to add the logging interceptor, and later changes do not reach the client that is
        // already built.
        httpDebug = enable;
    }

    /**
     * 设置顶部导航栏颜色
     */
    public static void setNavBarColor(String color) {
        navBarColor = color;
    }

    /**
     * 设置导航栏字体颜色
     */
    public static void setNavBarTitleColor(String navBarTitleColor) {
        SdkManager.navBarTitleColor = navBarTitleColor;
    }


    /**
     * 初始化
     *
     * @param app          程序的application
     * @param appId        开发人员申请的appId
     * @param appSecret    开发人员申请的appSecret
     */
    public static void init(Application app, String appId, String appSecret) {
        Utils.init(app);
        // The credentials are stored before the try block, so they stay set even if building the
        // HTTP stack below throws and the exception is only printed.
        SdkManager.appId = appId;
        SdkManager.appSecret = appSecret;
        // Sets up KeyManager with the application before any flow calls KeyManager.keyExists.
        KeyManager.initKeyDirectory(app);
        try {
            a headers = new a();
            // Device-describing values: a fixed medium type, the device id, the OS version,
            // manufacturer and model joined by a space, and a fixed SDK version tag.
            headers.put("mediumType", "1");
            headers.put("medium", DeviceUtils.getDeviceId2(app));
            headers.put("sysVersion", DeviceUtils.getSystemVersion());
            headers.put("phoneModel", DeviceUtils.getManufacturer()
                    + " " + DeviceUtils.getModel());
            headers.put("appVersion", "SDK_714");

            OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
            // Timeouts are given in milliseconds: 30000 ms is 30 s for reads and writes, and 10000
            // ms is 10 s for connecting.
            okHttpClientBuilder.readTimeout(30000L, TimeUnit.MILLISECONDS);
            okHttpClientBuilder.writeTimeout(30000L, TimeUnit.MILLISECONDS);
            okHttpClientBuilder.connectTimeout(10000L, TimeUnit.MILLISECONDS);
            com.a.a.h.a.a_2 sslParams = com.a.a.h.a.a();
            okHttpClientBuilder.sslSocketFactory(sslParams.a, sslParams.b);
            // Logging is added only when setHttpDebug(true) ran before this point.
            if (httpDebug) {
                com.a.a.i.a loggingInterceptor = new com.a.a.i.a("sdk");
                loggingInterceptor.a(com.a.a.i.a.a_2.BODY);
                loggingInterceptor.a(Level.INFO);
                okHttpClientBuilder.addInterceptor(loggingInterceptor);
            }
            b_2.a()
                    .a(app)
                    .a(okHttpClientBuilder.build())
                    .a(com.a.a.b.b.NO_CACHE)
                    .a(-1L)
                    .a(0)
                    .a(headers);
        } catch (Exception e) {
            // Any exception from the setup above is printed and swallowed. init still returns
            // normally and nothing reports the error to the caller.
            e.printStackTrace();
        }
    }


    /**
     * 获取登录的凭证有效性
     */
    public void checkLogin(Context context, GdcaLoginListener loginListener) {
        // Must succeed before the other flows, because it alone sets loggedIn. It also reads the
        // PIN protocol, which decides pinMode and is sent with later certificate lookups.
        try {
            ApiUtils.validateSdk(context, new RequestCallBack() {

                @Override
                public void onError(int id, Call call, Exception e) {
                    if (loginListener != null) {
                        loginListener.onLoginError(id, e.getMessage());
                    }
                }

                @Override
                public void onSuccess(ResponseContent response) {
                    if (response.isSuccess()) {
                        // loggedIn is set before the body is parsed. A body that fails JSON
                        // parsing therefore still counts as logged in, and onLoginSuccess(0) still
                        // fires after the exception is printed.
                        loggedIn = true;
                        try {
                            JSONObject data = new JSONObject(response.getContent());
                            String encryData = null;
                            // The data field carries an encrypted string. When it is absent or
                            // empty, checkPinProtocol and pinMode keep their previous values (null
                            // and 2 on a first login).
                            if (data.has("data")) {
                                encryData = data.optString("data");
                            }
                            if (!StringFileUtils.isEmpty(encryData)) {
                                // Decrypts with EncryptUtils and parses the plain text as JSON,
                                // which may carry checkPinProtocol.
                                String result = new String(EncryptUtils.decrypt(encryData, "YOUR_DECRYPT_KEY"));
                                JSONObject object = new JSONObject(result);
                                if (object.has("checkPinProtocol")) {
                                    checkPinProtocol = object.optString("checkPinProtocol");
                                    // Example: "0" gives pinMode 2 (set and enter a PIN), and "1"
                                    // gives pinMode 1 (PIN-free).
                                    pinMode = Integer.valueOf(checkPinProtocol) == 0 ? 2 : 1;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (loginListener != null) {
                            loginListener.onLoginSuccess(0);
                        }
                    } else if (loginListener != null) {
                        // Server-side rejection: the response's own code and message go to the
                        // listener, and loggedIn keeps its previous value.
                        loginListener.onLoginError(response.getCode(), response.getMessage());
                    }
                }

                @Override
                public void onTimeout(boolean connectTimeout, String message) {
                    super.onTimeout(connectTimeout, message);
                    if (loginListener != null) {
                        // Timeouts are reported as code 1 with a fixed message; the message passed
                        // in is not forwarded.
                        loginListener.onLoginError(1, "访问服务器超时");
                    }
                }

                @Override
                public void onFail(int id, String message) {
                    if (loginListener != null) {
                        // Failures are reported as code 10000 with the given message.
                        loginListener.onLoginError(10000, message);
                    }
                }
            });
        } catch (JSONException e) {
            // Only a JSONException thrown while building the request is caught here; it is
            // printed, and the listener is not called on this path.
            e.printStackTrace();
        }
    }

    /**
     * Checks the user's real-name status for voucherId. If the user is not yet verified, it hands
     * off to FaceCertificationManager and passes the listener on to it.
     */
    public void requestAuth(Context context, String voucherId, GdcaResultListener listener) {
        // Error codes shared by these flows: 10001 means not logged in and 10002 means an empty
        // voucher id.
        if (!loggedIn) {
            if (listener != null) {
                listener.onResultError(10001, context.getString(R.string.error_check));
            }
        } else {
            if (StringFileUtils.isEmpty(voucherId)) {
                if (listener != null) {
                    listener.onResultError(10002, "请输入凭证id");
                }
            } else {
                // Stored only after both checks pass, so a rejected call leaves the previous
                // voucherId in place.
                setVoucherId(voucherId);
                try {
                    ApiUtils.fetchAuthStatus(context, voucherId, new RequestCallBack() {

                        @Override
                        public void onError(int id, Call call, Exception e) {
                            if (listener != null) {
                                listener.onResultError(id, e.getMessage());
                            }
                        }

                        @Override
                        public void onSuccess(ResponseContent response) {
                            if (response.isSuccess()) {
                                PersonAuthInfo personAuthInfo = new Gson().fromJson(response.getContent(), PersonAuthInfo.class);
                                // realAuth 0 means not yet verified, and authLevel then picks the
                                // method. For example, authLevel 0 or 1 goes to picture upload,
                                // and authLevel 2 or higher goes to face verification.
                                if (personAuthInfo.getRealAuth() == 0) {
                                    //用户未实名
                                    if (personAuthInfo.getAuthLevel() <= 1) {
                                        FaceCertificationManager.getInstance().startPictureUpload(context, personAuthInfo, listener);
                                    } else {
                                        FaceCertificationManager.getInstance().startFaceVerify(context, personAuthInfo, listener);
                                    }
                                } else if (listener != null) {
                                    // Already verified: success is reported at once, with no
                                    // further step.
                                    listener.onResultSuccess(context.getString(R.string.tip_auth_success));
                                }
                            } else if (listener != null) {
                                listener.onResultError(response.getCode(), response.getMessage());
                            }
                        }

                        @Override
                        public void onTimeout(boolean connectTimeout, String message) {
                            // This request has no onBefore, so it opens no progress dialog of its
                            // own; the timeout path still dismisses any dialog that is showing.
                            ProgressDialogUtils.getInstance().dismiss();
                            if (listener != null) {
                                listener.onResultError(1, message);
                            }
                        }

                        @Override
                        public void onFail(int id, String message) {
                            if (listener != null) {
                                listener.onResultError(id, message);
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * @description 获取证书信息
     */
    public void getCertInfo(Context context, String voucherId, GdcaCertResultListener listener) {
        // Fetches the certificate record for the current PIN protocol and returns it only if its
        // key is also present locally. A server record without a local key counts as no
        // certificate (200005).
        if (!loggedIn) {
            if (listener != null) {
                listener.onResultError(10001, context.getString(R.string.error_check));
            }
        } else {
            if (StringFileUtils.isEmpty(voucherId)) {
                if (listener != null) {
                    listener.onResultError(10002, "请输入凭证id");
                }
            } else {
                setVoucherId(voucherId);
                SignApi signApi = new SignApi(context);
                try {
                    // onBefore shows the progress dialog and onAfter dismisses it; the timeout
                    // handler also dismisses it directly.
                    signApi.getCertInfo(Integer.valueOf(checkPinProtocol), new RequestCallBack() {
                        @Override
                        public void onBefore() {
                            ProgressDialogUtils.getInstance().showDialog(context);
                        }

                        @Override
                        public void onError(int id, Call call, Exception e) {
                            if (listener != null) {
                                listener.onResultError(10000, e.getMessage());
                            }
                        }

                        @Override
                        public void onSuccess(ResponseContent response) {
                            if (response.isSuccess()) {
                                GdcaCertModel cert = new Gson().fromJson(response.getContent(), GdcaCertModel.class);
                                //存在证书
                                if (KeyManager.keyExists(context, cert.getUuid())) {
                                    if (listener != null) {
                                        listener.onResultSuccess(cert);
                                    }
                                } else {
                                    if (listener != null) {
                                        listener.onResultError(200005, "没有可用证书");
                                    }
                                }
                            } else {
                                // A non-success response is reported as 200005 whatever code the
                                // server sent.
                                if (listener != null) {
                                    listener.onResultError(200005, "没有可用证书");
                                }
                            }
                        }

                        @Override
                        public void onTimeout(boolean connectTimeout, String message) {
                            ProgressDialogUtils.getInstance().dismiss();
                            if (listener != null) {
                                listener.onResultError(1, message);
                            }
                        }

                        @Override
                        public void onFail(int id, String message) {
                            if (listener != null) {
                                listener.onResultError(10000, message);
                            }
                        }

                        @Override
                        public void onAfter() {
                            ProgressDialogUtils.getInstance().dismiss();
                        }
                    });
                } catch (Exception e) {
                    // Catches anything thrown while the request is set up, including
                    // NumberFormatException from Integer.valueOf when checkPinProtocol is still
                    // null, and reports it as 10000.
                    ProgressDialogUtils.getInstance().dismiss();
                    if (listener != null) {
                        listener.onResultError(10000, e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * @description 申请证书主流程函数
     */
    public void createCert(Context context, String voucherId, GdcaResultListener listener) {
        // Main certificate application flow. It first asks the server for an existing certificate,
        // then either stops or runs SMS verification, an optional agreement page and certificate
        // generation, depending on the answer.
        if (!loggedIn) {
            if (listener != null) {
                listener.onResultError(10001, context.getString(R.string.error_check));
            }
        } else {
            if (StringFileUtils.isEmpty(voucherId)) {
                if (listener != null) {
                    listener.onResultError(10002, "请输入凭证id");
                }
            } else {
                setVoucherId(voucherId);
                SignApi signApi = new SignApi(context);
                try {
                    signApi.getCertInfo(Integer.valueOf(checkPinProtocol), new RequestCallBack() {
                        @Override
                        public void onBefore() {
                            ProgressDialogUtils.getInstance().showDialog(context);
                        }

                        @Override
                        public void onError(int id, Call call, Exception e) {
                            if (listener != null) {
                                listener.onResultError(10000, e.getMessage());
                            }
                        }

                        @Override
                        public void onSuccess(ResponseContent response) {
                            if (response.isSuccess()) {
                                GdcaCertModel cert = new Gson().fromJson(response.getContent(), GdcaCertModel.class);
                                //存在证书
                                if (KeyManager.keyExists(context, cert.getUuid())) {
                                    if (listener != null) {
                                        listener.onResultSuccess("已有证书，不用重复申请");
                                    }
                                } else {
                                    // The server has a record but the local key is missing, so a
                                    // new certificate is applied for without the agreement page.
                                    verifySmsCode(context, voucherId, false, listener);
                                }
                            } else {
                                //没有证书
                                if (response.getCode() == 200005) {
                                    verifySmsCode(context, voucherId, false, listener);
                                } else if (response.getCode() == 710002) { //没有签署用户协议
                                    verifySmsCode(context, voucherId, true, listener);
                                } else {
                                    if (listener != null) {
                                        listener.onResultError(response.getCode(), response.getMessage());
                                    }
                                }
                            }
                        }

                        @Override
                        public void onTimeout(boolean connectTimeout, String message) {
                            ProgressDialogUtils.getInstance().dismiss();
                            if (listener != null) {
                                listener.onResultError(1, message);
                            }
                        }

                        @Override
                        public void onFail(int id, String message) {
                            if (listener != null) {
                                listener.onResultError(10000, message);
                            }
                        }

                        @Override
                        public void onAfter() {
                            ProgressDialogUtils.getInstance().dismiss();
                        }
                    });
                } catch (Exception e) {
                    ProgressDialogUtils.getInstance().dismiss();
                    if (listener != null) {
                        listener.onResultError(10000, e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * @description 短信验证
     */
    private void verifySmsCode(Context context, String voucherId, boolean showProtocol, GdcaResultListener listener) {
        // SMS step. Result code 1 stores the returned uuid and continues; any other code is
        // treated as the user leaving the page and reported as 10003.
        PinManager.getInstance().startSmsVerify(context, voucherId, new PinManager.SmsCallback() {

            @Override
            public void onSmsResult(int code, String uuid) {
                if (code == 1) {
                    setSmsCodeValidUuid(uuid);
                    if (showProtocol) {
                        showProtocolPage(context, listener);
                    } else {
                        // Without the agreement, generateCert runs with the login-derived pinMode,
                        // protocol id 0L, isSigning false and an empty file id. pinMode 2 leads to
                        // PIN setup and pinMode 1 to direct certificate application.
                        generateCert(false, pinMode, 0L, false, context, "", listener);
                    }
                } else {
                    ProgressDialogUtils.getInstance().dismiss();
                    if (listener != null) {
                        listener.onResultError(10003, "用户取消验证码页面");
                    }
                }
            }

        });
    }

    /**
     * @description 申请证书协议页
     */
    private void showProtocolPage(Context context, GdcaResultListener listener) {
        // Shows the agreement page. Consent needs both code 1 and msg "1"; anything else ends as
        // 10003.
        PinManager.getInstance().startAgreement(context, new PinManager.TimedResultCallback() {
            @Override
            public void onTimedResult(int code, String msg, long protocolId) {
                if (code == 1 && "1".equals(msg)) {
                    // The Handler is created on the thread running this callback, so it posts to
                    // that thread's Looper. generateCert then starts 400 ms later instead of
                    // inside the callback.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // signMode is fixed at 1 here instead of taken from pinMode.
                            // generateCert therefore takes the applyCertificate branch, where
                            // signProtocol true goes on to sign the agreement identified by
                            // protocolId.
                            generateCert(true, 1, protocolId, false, context, "", listener);
                        }
                    }, 400);
                } else {
                    ProgressDialogUtils.getInstance().dismiss();
                    if (listener != null) {
                        listener.onResultError(10003, "用户取消协议页面");
                    }
                }
            }
        });
    }

    /**
     * @description 证书生成核心代码
     */
    private void generateCert(boolean signProtocol, int signMode, long protocolId, boolean isSigning, Context context, String fileId, GdcaResultListener listener) {
        // Branches on signMode: 2 asks the user to set a PIN through startSettingPin, and any
        // other value calls applyCertificate. The signProtocol flag is acted on only in the second
        // branch.
        if (2 == signMode) {
            PinManager.getInstance().startSettingPin(context, new PinManager.SettingCallback() {
                @Override
                public void onSettingResult(int code, String msg) {
                    if (code == 1) {
                        // Both callers in this class pass isSigning false, so generation is the
                        // last step and success is reported here. When isSigning is true, code 1
                        // reports nothing from this method.
                        if (!isSigning) {
                            ProgressDialogUtils.getInstance().dismiss();
                            if (listener != null) {
                                listener.onResultSuccess("生成证书成功");
                            }
                        }
                    } else {
                        ProgressDialogUtils.getInstance().dismiss();
                        if (listener != null) {
                            listener.onResultError(code, msg);
                        }
                    }
                }
            });
        } else {
            PinManager.getInstance().applyCertificate(context, new PinManager.SettingCallback() {
                @Override
                public void onSettingResult(int code, String msg) {
                    if (code == 1) {
                        // Agreement path: the agreement hash is signed only after applyCertificate
                        // reports code 1.
                        if (signProtocol) {
                            signProtocol(signMode, protocolId, isSigning, context, fileId, listener);
                        } else {
                            if (!isSigning) {
                                ProgressDialogUtils.getInstance().dismiss();
                                if (listener != null) {
                                    listener.onResultSuccess("生成证书成功");
                                }
                            }
                        }
                    } else {
                        // Codes other than 1 pass through to the listener unchanged, after the
                        // dialog is dismissed.
                        ProgressDialogUtils.getInstance().dismiss();
                        if (listener != null) {
                            listener.onResultError(code, msg);
                        }
                    }
                }
            });
        }
    }

    /**
     * @description 签署协议
     */
    private void signProtocol(int signMode, long protocolId, boolean isSign, Context context, String fileId, GdcaResultListener listener) {
        // Fetches the hash of the agreement for protocolId, then has PinManager sign it in
        // signMode. Code 1 with isSign false ends the flow as success.
        SignApi signApi = new SignApi(context);
        try {
            signApi.getSignHash(protocolId, new RequestCallBack() {

                @Override
                public void onError(int id, Call call, Exception e) {
                    ProgressDialogUtils.getInstance().dismiss();
                    if (listener != null) {
                        listener.onResultError(10000, e.getMessage());
                    }
                }

                @Override
                public void onSuccess(ResponseContent response) throws JSONException {
                    if (response.isSuccess()) {
                        ProtocolSignHash hash = new Gson().fromJson(response.getContent(), ProtocolSignHash.class);
                        PinManager.getInstance().signProtocolHash(context, signMode, hash, new PinManager.InputCallback() {
                            @Override
                            public void onInputResult(int code, String msg) {
                                if (code == 1) {
                                    if (!isSign) {
                                        ProgressDialogUtils.getInstance().dismiss();
                                        if (listener != null) {
                                            listener.onResultSuccess("生成证书成功");
                                        }
                                    }
                                } else {
                                    ProgressDialogUtils.getInstance().dismiss();
                                    if (listener != null) {
                                        listener.onResultError(code, msg);
                                    }
                                }
                            }
                        });
                    } else {
                        ProgressDialogUtils.getInstance().dismiss();
                        if (listener != null) {
                            // The server's own code and message are forwarded when the hash
                            // request is rejected.
                            listener.onResultError(response.getCode(), response.getMessage());
                        }
                    }
                }

                @Override
                public void onTimeout(boolean connectTimeout, String message) {
                    ProgressDialogUtils.getInstance().dismiss();
                    if (listener != null) {
                        listener.onResultError(1, "服务器超时");
                    }
                }

                @Override
                public void onFail(int id, String message) {
                    ProgressDialogUtils.getInstance().dismiss();
                    if (listener != null) {
                        listener.onResultError(10000, message);
                    }
                }
            });
        } catch (Exception e) {
            if (listener != null) {
                listener.onResultError(10000, e.getMessage());
            }
        }
    }

    /**
     * @description 签署文件
     */
    public void signFile(Context context, final String fileJsonStr, String voucherId, GdcaResultListener listener) {
        // The voucher id is stored before startSigning checks login, so it changes even when the
        // call is then rejected with 10001.
        setVoucherId(voucherId);
        startSigning(context, fileJsonStr, listener);
    }

    /**
     * @description 申请文件签名序列
     */
    private void requestSignSerial(boolean isLogined, Context context, String voucherId, GdcaResultListener listener) {
        // Checks the person behind voucherId with the server, then continues to checkSignStatus
        // with the same id. There is no onAfter here, so the dialog stays open into that step;
        // each failure path dismisses it.
        if (!loggedIn) {
            /**未登陆*/
            if (listener != null) {
                listener.onResultError(10001, context.getString(R.string.error_check));
            }
        } else {
            SignApi signApi = new SignApi(context);
            try {
                signApi.checkPerson(voucherId, new RequestCallBack() {
                    @Override
                    public void onBefore() {
                        ProgressDialogUtils.getInstance().showDialog(context);
                    }

                    @Override
                    public void onError(int id, Call call, Exception e) {
                        ProgressDialogUtils.getInstance().dismiss();
                        if (listener != null) {
                            listener.onResultError(10000, e.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(ResponseContent response) throws JSONException {
                        if (response.isSuccess()) {
                            checkSignStatus(true, context, voucherId, listener);
                        } else {
                            ProgressDialogUtils.getInstance().dismiss();
                            if (listener != null) {
                                listener.onResultError(response.getCode(), response.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onTimeout(boolean connectTimeout, String message) {
                        ProgressDialogUtils.getInstance().dismiss();
                        if (listener != null) {
                            listener.onResultError(1, "服务器超时");
                        }
                    }

                    @Override
                    public void onFail(int id, String message) {
                        ProgressDialogUtils.getInstance().dismiss();
                        if (listener != null) {
                            listener.onResultError(10000, message);
                        }
                    }
                });
            } catch (Exception e) {
                ProgressDialogUtils.getInstance().dismiss();
                if (listener != null) {
                    listener.onResultError(10000, e.getMessage());
                }
            }

        }
    }

    /**
     * @description 开始签名流程
     */
    private void startSigning(Context context, final String fileJsonstr, GdcaResultListener listener) {
        // Looks up the certificate. If its key is present locally, fileJsonstr is signed with the
        // certificate uuid by the PIN-free or PIN-entry path that pinMode selects.
        if (!loggedIn) {
            /**未登陆*/
            if (listener != null) {
                listener.onResultError(10001, context.getString(R.string.error_check));
            }
        } else {
            SignApi signApi = new SignApi(context);
            try {
                signApi.getCertInfo(Integer.valueOf(checkPinProtocol), new RequestCallBack() {
                    @Override
                    public void onBefore() {
                        ProgressDialogUtils.getInstance().showDialog(context);
                    }

                    @Override
                    public void onError(int id, Call call, Exception e) {
                        if (listener != null) {
                            listener.onResultError(10000, e.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(ResponseContent response) throws JSONException {
                        if (response.isSuccess()) {
                            GdcaCertModel cert = new Gson().fromJson(response.getContent(), GdcaCertModel.class);
                            //存在证书
                            if (KeyManager.keyExists(context, cert.getUuid())) {
                                // pinMode 1 signs without a PIN, while 2, the default, opens PIN
                                // entry first. Both paths report PinManager's msg as the success
                                // value.
                                if (pinMode == 1) {
                                    signWithoutPin(context, cert.getUuid(), fileJsonstr, listener);
                                } else {
                                    authenticatePin(context, cert.getUuid(), fileJsonstr, listener);
                                }
                            } else {
                                if (listener != null) {
                                    listener.onResultError(200005, "没有可用证书");
                                }
                            }
                        } else {
                            // As in getCertInfo, any non-success response is reported as 200005.
                            if (listener != null) {
                                listener.onResultError(200005, "没有可用证书");
                            }
                        }
                    }

                    @Override
                    public void onTimeout(boolean connectTimeout, String message) {
                        ProgressDialogUtils.getInstance().dismiss();
                        if (listener != null) {
                            listener.onResultError(1, "服务器超时");
                        }
                    }

                    @Override
                    public void onFail(int id, String message) {
                        if (listener != null) {
                            listener.onResultError(10000, message);
                        }
                    }

                    @Override
                    public void onAfter() {
                        ProgressDialogUtils.getInstance().dismiss();
                    }
                });
            } catch (Exception e) {
                ProgressDialogUtils.getInstance().dismiss();
                if (listener != null) {
                    listener.onResultError(10000, e.getMessage());
                }
            }

        }
    }

    /**
     * @description 签名序列查询
     */
    private void checkSignStatus(boolean isLogined, Context context, String voucherId, GdcaResultListener listener) {
        // Fetches the sign serial for voucherId. The document is signed only when the serial's
        // certificate key is present locally and protocolStatus is 1. protocolStatus 2 or any
        // other value, a missing key, or a failed request ends the flow with an error.
        if (!loggedIn) {
            /**未登陆*/
            if (listener != null) {
                listener.onResultError(10001, context.getString(R.string.error_check));
            }
        } else {
            SignApi signApi = new SignApi(context);
            try {
                signApi.checkSignSerial(voucherId, new RequestCallBack() {
                    @Override
                    public void onBefore() {
                        ProgressDialogUtils.getInstance().showDialog(context);
                    }

                    // Left empty so the dialog shown in onBefore stays up into signDocument, which
                    // dismisses it; every other branch of onSuccess dismisses the dialog itself.
                    @Override
                    public void onAfter() {
                    }

                    @Override
                    public void onError(int id, Call call, Exception e) {
                        ProgressDialogUtils.getInstance().dismiss();
                        if (listener != null) {
                            listener.onResultError(10000, e.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(ResponseContent response) {
                        if (response.isSuccess()) {
                            Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                            SignSerial signSerial = gson.fromJson(response.getContent(), SignSerial.class);
                            if (KeyManager.keyExists(context, signSerial.getSignCertUuid())) {
                                if (signSerial.getProtocolStatus() == 2) {
                                    ProgressDialogUtils.getInstance().dismiss();
                                    if (listener != null) {
                                        listener.onResultError(200005, "没有可用证书");
                                    }
                                } else if (signSerial.getProtocolStatus() == 1) {
                                    // voucherId is passed on as signDocument's fileId argument.
                                    signDocument(context, signSerial, voucherId, listener);
                                } else {
                                    ProgressDialogUtils.getInstance().dismiss();
                                    if (listener != null) {
                                        listener.onResultError(200005, "没有可用证书");
                                    }
                                }
                            } else {
                                ProgressDialogUtils.getInstance().dismiss();
                                if (listener != null) {
                                    listener.onResultError(200005, "没有可用证书");
                                }
                            }
                        } else {
                            ProgressDialogUtils.getInstance().dismiss();
                            if (listener != null) {
                                listener.onResultError(response.getCode(), response.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onTimeout(boolean connectTimeout, String message) {
                        ProgressDialogUtils.getInstance().dismiss();
                        if (listener != null) {
                            listener.onResultError(1, "服务器超时");
                        }
                    }

                    @Override
                    public void onFail(int id, String message) {
                        ProgressDialogUtils.getInstance().dismiss();
                        if (listener != null) {
                            listener.onResultError(10000, message);
                        }
                    }
                });
            } catch (Exception e) {
                ProgressDialogUtils.getInstance().dismiss();
                if (listener != null) {
                    listener.onResultError(10000, e.getMessage());
                }
            }

        }
    }

    /**
     * @description 文件签名
     */
    private void signDocument(Context context, SignSerial signSerial, String fileId, GdcaResultListener listener) {
        // Signs the file hashes from signSerial through PinManager. Code 1 gives the fixed success
        // text and any other code passes through with its message; the dialog is dismissed in both
        // cases.
        PinManager.getInstance().signFileHashes(context, fileId, signSerial, new PinManager.InputCallback() {

            @Override
            public void onInputResult(int code, String msg) {
                if (code == 1) {
                    ProgressDialogUtils.getInstance().dismiss();
                    if (listener != null) {
                        listener.onResultSuccess("签署成功");
                    }
                } else {
                    ProgressDialogUtils.getInstance().dismiss();
                    if (listener != null) {
                        listener.onResultError(code, msg);
                    }
                }
            }
        });
    }

    /**
     * @description 免pin模式签名
     */
    private void signWithoutPin(Context context, String certUuid, String fileJsonstr, GdcaResultListener listener) {
        // Signs fileJsonstr with the certificate uuid through signSingleHash, without PIN entry.
        // Unlike signDocument, the success value is PinManager's msg and not fixed text.
        PinManager.getInstance().signSingleHash(context, certUuid, fileJsonstr, new PinManager.InputCallback() {

            @Override
            public void onInputResult(int code, String msg) {
                if (code == 1) {
                    ProgressDialogUtils.getInstance().dismiss();
                    if (listener != null) {
                        listener.onResultSuccess(msg);
                    }
                } else {
                    ProgressDialogUtils.getInstance().dismiss();
                    if (listener != null) {
                        listener.onResultError(code, msg);
                    }
                }
            }
        });
    }

    /**
     * @description 输入Pin码认证模式流程
     */
    private void authenticatePin(Context context, String certUuid, String fileJsonstr, GdcaResultListener listener) {
        // Handles results the same way as signWithoutPin, but startPinInput asks for the PIN
        // before signing.
        PinManager.getInstance().startPinInput(context, certUuid, fileJsonstr, new PinManager.InputCallback() {

            @Override
            public void onInputResult(int code, String msg) {
                if (code == 1) {
                    ProgressDialogUtils.getInstance().dismiss();
                    if (listener != null) {
                        listener.onResultSuccess(msg);
                    }
                } else {
                    ProgressDialogUtils.getInstance().dismiss();
                    if (listener != null) {
                        listener.onResultError(code, msg);
                    }
                }
            }
        });
    }

    /**
     * @description 保存计费信息
     */
    private void fetchSignResult(Context context, String certUuid, String docId, String resultMessage, GdcaResultListener listener) {
        // Saves billing for certUuid and docId with an empty third argument. On success the
        // listener receives resultMessage unchanged, and onAfter dismisses the dialog.
        final GdcaResultListener mListener = listener;
        final String msg = resultMessage;
        SignApi signApi = new SignApi(context);
        try {
            signApi.saveBilling(certUuid, docId, "", new RequestCallBack() {

                @Override
                public void onError(int id, Call call, Exception e) {
                    if (mListener != null) {
                        mListener.onResultError(10000, e.getMessage());
                    }
                }

                @Override
                public void onSuccess(ResponseContent response) throws JSONException {
                    if (response.isSuccess()) {
                        if (mListener != null) {
                            mListener.onResultSuccess(msg);
                        }
                    } else {
                        if (mListener != null) {
                            mListener.onResultError(response.getCode(), response.getMessage());
                        }
                    }
                }

                @Override
                public void onFail(int id, String message) {
                    if (mListener != null) {
                        mListener.onResultError(10000, message);
                    }
                }

                @Override
                public void onAfter() {
                    super.onAfter();
                    ProgressDialogUtils.getInstance().dismiss();
                }
            });
        } catch (JSONException e) {
            // Only JSONException is caught here; it is printed, the dialog is dismissed, and the
            // error is reported as 10000.
            e.printStackTrace();
            ProgressDialogUtils.getInstance().dismiss();
            if (mListener != null) {
                mListener.onResultError(10000, e.getMessage());
            }
        }
    }

    /**
     * @description 修改PIN码
     */
    public void changePin(Context context, String voucherId, GdcaResultListener listener) {
        // In PIN-free mode (pinMode 1) a PIN change is refused with 10006 before any request is
        // made. Otherwise the certificate must exist both on the server and locally before
        // PinManager's PIN check runs.
        if (!loggedIn) {
            /**未登陆*/
            if (listener != null) {
                listener.onResultError(10001, context.getString(R.string.error_check));
            }
        } else {
            if (StringFileUtils.isEmpty(voucherId)) {
                if (listener != null) {
                    listener.onResultError(10002, "请输入凭证id");
                }
            } else {
                if (pinMode == 1) {
                    if (listener != null) {
                        listener.onResultError(10006, "免pin不能修改pin码");
                    }
                } else {
                    setVoucherId(voucherId);
                    SignApi signApi = new SignApi(context);
                    try {
                        signApi.getCertInfo(Integer.valueOf(checkPinProtocol), new RequestCallBack() {
                            @Override
                            public void onBefore() {
                                ProgressDialogUtils.getInstance().showDialog(context);
                            }

                            @Override
                            public void onError(int id, Call call, Exception e) {
                                if (listener != null) {
                                    listener.onResultError(10000, e.getMessage());
                                }
                            }

                            @Override
                            public void onSuccess(ResponseContent response) throws JSONException {
                                if (response.isSuccess()) {
                                    GdcaCertModel cert = new Gson().fromJson(response.getContent(), GdcaCertModel.class);
                                    //存在证书
                                    if (KeyManager.keyExists(context, cert.getUuid())) {
                                        // startPinCheck result 1 counts as a changed PIN; anything
                                        // else is reported as the user cancelling, 10003.
                                        PinManager.getInstance().startPinCheck(context, cert.getUuid(), new PinManager.CheckCallback() {

                                            @Override
                                            public void onCheckResult(int code) {
                                                if (code == 1) {
                                                    if (listener != null) {
                                                        listener.onResultSuccess("修改PIN码成功");
                                                    }
                                                } else {
                                                    if (listener != null) {
                                                        listener.onResultError(10003, "取消修改");
                                                    }
                                                }
                                            }
                                        });
                                    } else {
                                        if (listener != null) {
                                            listener.onResultError(200005, "没有可用证书，请先申请证书");
                                        }
                                    }
                                } else {
                                    // Any non-success response is reported as 200005 with a hint
                                    // to apply for a certificate first, whatever code the server
                                    // sent.
                                    if (listener != null) {
                                        listener.onResultError(200005, "没有可用证书，请先申请证书");
                                    }
                                }
                            }

                            @Override
                            public void onTimeout(boolean connectTimeout, String message) {
                                ProgressDialogUtils.getInstance().dismiss();
                                if (listener != null) {
                                    listener.onResultError(1, message);
                                }
                            }

                            @Override
                            public void onFail(int id, String message) {
                                if (listener != null) {
                                    listener.onResultError(10000, message);
                                }
                            }

                            @Override
                            public void onAfter() {
                                ProgressDialogUtils.getInstance().dismiss();
                            }
                        });
                    } catch (Exception e) {
                        ProgressDialogUtils.getInstance().dismiss();
                        if (listener != null) {
                            listener.onResultError(10000, e.getMessage());
                        }
                    }

                }
            }
        }
    }

    /**
     * @description 重置PIN码
     */
    public void resetPin(Context context, String voucherId, GdcaResultListener listener) {
        // Reset runs in four steps: certificate lookup, real-name status check, face verification,
        // then startPinReset. PIN-free mode is refused with 10007 before any of these steps.
        if (!loggedIn) {
            /**未登陆*/
            if (listener != null) {
                listener.onResultError(10001, context.getString(R.string.error_check));
            }
        } else {
            if (StringFileUtils.isEmpty(voucherId)) {
                if (listener != null) {
                    listener.onResultError(10002, "请输入凭证id");
                }
            } else {
                if (pinMode == 1) {
                    if (listener != null) {
                        listener.onResultError(10007, "免pin不能重置pin码");
                    }
                } else {
                    // checkRealAuth later reads this static field, so this assignment must come
                    // before the request below.
                    setVoucherId(voucherId);
                    SignApi signApi = new SignApi(context);
                    try {
                        signApi.getCertInfo(Integer.valueOf(checkPinProtocol), new RequestCallBack() {
                            @Override
                            public void onBefore() {
                                ProgressDialogUtils.getInstance().showDialog(context);
                            }

                            @Override
                            public void onError(int id, Call call, Exception e) {
                                if (listener != null) {
                                    listener.onResultError(10000, e.getMessage());
                                }
                            }

                            @Override
                            public void onSuccess(ResponseContent response) throws JSONException {
                                if (response.isSuccess()) {
                                    GdcaCertModel cert = new Gson().fromJson(response.getContent(), GdcaCertModel.class);
                                    //存在证书
                                    if (KeyManager.keyExists(context, cert.getUuid())) {
                                        checkRealAuth(context, listener);
                                    } else {
                                        if (listener != null) {
                                            listener.onResultError(200005, "没有可用证书");
                                        }
                                    }
                                } else {
                                    if (listener != null) {
                                        // Unlike getCertInfo and changePin, a non-success response
                                        // here passes the server's own code and message through.
                                        listener.onResultError(response.getCode(), response.getMessage());
                                    }
                                }
                            }

                            @Override
                            public void onTimeout(boolean connectTimeout, String message) {
                                ProgressDialogUtils.getInstance().dismiss();
                                if (listener != null) {
                                    listener.onResultError(1, message);
                                }
                            }

                            @Override
                            public void onFail(int id, String message) {
                                if (listener != null) {
                                    listener.onResultError(10000, message);
                                }
                            }

                            @Override
                            public void onAfter() {
                                ProgressDialogUtils.getInstance().dismiss();
                            }
                        });
                    } catch (Exception e) {
                        ProgressDialogUtils.getInstance().dismiss();
                        if (listener != null) {
                            listener.onResultError(10000, e.getMessage());
                        }
                    }

                }
            }
        }
    }

    /**
     * @description 校验实名信息
     */
    private void checkRealAuth(Context context, GdcaResultListener listener) {
        // Uses the static voucherId, not a parameter. Only realAuth 1 (verified) continues to face
        // verification; any other value ends with 10005.
        try {
            ApiUtils.fetchAuthStatus(context, voucherId, new RequestCallBack() {
                @Override
                public void onError(int id, Call call, Exception e) {
                    if (listener != null) {
                        listener.onResultError(id, e.getMessage());
                    }
                }

                @Override
                public void onSuccess(ResponseContent response) {
                    if (response.isSuccess()) {
                        PersonAuthInfo personAuthInfo = new Gson().fromJson(response.getContent(), PersonAuthInfo.class);
                        if (personAuthInfo.getRealAuth() == 1) {
                            //刷脸检测
                            runFaceVerify(context, personAuthInfo, listener);
                        } else if (listener != null) {
                            listener.onResultError(10005, "用户未实名");
                        }
                    } else if (listener != null) {
                        listener.onResultError(response.getCode(), response.getMessage());
                    }
                }

                @Override
                public void onTimeout(boolean connectTimeout, String message) {
                    ProgressDialogUtils.getInstance().dismiss();
                    if (listener != null) {
                        listener.onResultError(1, message);
                    }
                }

                @Override
                public void onFail(int id, String message) {
                    if (listener != null) {
                        listener.onResultError(id, message);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * @description 启动刷脸页面
     */
    private void runFaceVerify(Context context, PersonAuthInfo info, GdcaResultListener listener) {
        // Starts face verification with the stored name and id number, using
        // FaceCertification.VIVO_TYPE and FaceVerifyStatus.Mode.MIDDLE. Only onSuccess continues
        // to resetPinCode; errors and failures pass their code through, and onCodeResult is
        // reported as 10003.
        FaceCertification.getInstance().startVerify(context, info.getPersonName(), info.getIdNo(), FaceCertification.VIVO_TYPE,
                FaceVerifyStatus.Mode.MIDDLE, new FaceCertification.LoginCallback() {
                    // The loading callbacks are ignored, and the progress dialog is not touched in
                    // this step.
                    @Override
                    public void onLoadingShow() {
                    }

                    @Override
                    public void onLoadingHide() {
                    }

                    @Override
                    public void onError(int code, String msg) {
                        if (listener != null) {
                            listener.onResultError(code, msg);
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        if (listener != null) {
                            listener.onResultError(code, msg);
                        }
                    }

                    @Override
                    public void onSuccess(String msg) {
                        resetPinCode(context, listener);
                    }

                    @Override
                    public void onCodeResult(int code, String msg) {
                        if (listener != null) {
                            listener.onResultError(10003, msg);
                        }
                    }
                });
    }

    /**
     * @description 重置PIN码核心代码
     */
    private void resetPinCode(Context context, GdcaResultListener listener) {
        // startPinReset code 1 ends the whole reset flow as success, and any other code passes
        // through. The dialog is dismissed either way.
        PinManager.getInstance().startPinReset(context, new PinManager.SettingCallback() {
            @Override
            public void onSettingResult(int code, String msg) {
                if (code == 1) {
                    ProgressDialogUtils.getInstance().dismiss();
                    if (listener != null) {
                        listener.onResultSuccess("重置Pin码成功");
                    }
                } else {
                    ProgressDialogUtils.getInstance().dismiss();
                    if (listener != null) {
                        listener.onResultError(code, msg);
                    }
                }
            }
        });
    }
}
