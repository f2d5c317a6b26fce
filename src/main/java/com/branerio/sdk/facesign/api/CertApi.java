/*
 * Builds certificate-issuing and SMS-verification requests and sends them to paths under
 * ApiUtils.BASE_URL. The two static issue methods build a JSON body and Base64-encode it without
 * line breaks. They pass it to ApiUtils.buildSignedParams with a business number made of the
 * current time in milliseconds followed by a device ID, then post the result through
 * RequestHelper.postJson. The instance methods send plain parameter objects through
 * RequestHelper.sendRequest, using the context given to the constructor. Both issue methods take
 * voucherId from SdkManager, so it must be set before they run.
 */
package com.branerio.sdk.facesign.api;

import android.content.Context;
import android.util.Base64;

import com.branerio.sdk.facesign.SdkManager;
import com.branerio.sdk.facesign.model.RequestCallBack;
import com.branerio.sdk.facesign.utils.ApiUtils;
import com.branerio.sdk.facesign.utils.DeviceUtils;
import com.branerio.sdk.facesign.utils.RequestHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 证书签发相关接口
 *
 */
public class CertApi {
    public static String issueCertPartnerPath = "cert/issueCertPartner";
    public static String issueCertPath = "cert/issueCert";
    public static String issueCertSmsCodePath = "cert/issueCertSMSCode";
    public static String validateSmsCodePath = "cert/validatorSMSCodePartner";
    /**
     * Only the instance methods use this; the static issue methods take a context of their own.
     */
    private Context context;

    public CertApi(Context context) {
        this.context = context;
    }

    /**
     * 第三方签发证书
     *
     * @param publicKey   公钥
     * @param callback 回调
     * @throws JSONException
     */
    public static void issuePartnerCert(Context context, String publicKey, RequestCallBack callback) throws JSONException {
        String requestUrl = ApiUtils.BASE_URL + issueCertPartnerPath;
        JSONObject data = new JSONObject();
        // voucherId and smsCodeValidUuid are read from SdkManager at call time rather than passed
        // in, so whatever it holds when this runs is what gets sent.
        data.put("voucherId", SdkManager.getInstance().voucherId);
        data.put("smsCodeValidUuid", SdkManager.getInstance().smsCodeValidUuid);
        data.put("publicKey", publicKey);
        String baseStr = null;
        if (data.toString().length() == 0) {
            return;
        }
        // NO_WRAP keeps the Base64 text on one line; getBytes uses the platform default charset.
        baseStr = Base64.encodeToString(data.toString().getBytes(), Base64.NO_WRAP);
        // The long is turned into decimal text and joined with the device ID. For example, time
        // 123456789 with device ID "dev1" gives "123456789dev1".
        String bussNo = System.currentTimeMillis() + DeviceUtils.getDeviceId2(context);
        JSONObject params = ApiUtils.buildSignedParams(bussNo, baseStr);
        RequestHelper.getDefault().postJson(context, requestUrl, params.toString(), false, callback);
    }

    /**
     * 签发证书
     *
     * @param publicKey   公钥
     * @param callback 回调
     * @throws JSONException
     */
    public static void issueCert(Context context, String publicKey, RequestCallBack callback) throws JSONException {
        String requestUrl = ApiUtils.BASE_URL + issueCertPath;
        JSONObject data = new JSONObject();
        data.put("voucherId", SdkManager.getInstance().voucherId);
        data.put("publicKey", publicKey);
        String baseStr = null;
        if (data.toString().length() == 0) {
            return;
        }
        baseStr = Base64.encodeToString(data.toString().getBytes(), Base64.NO_WRAP);
        String bussNo = System.currentTimeMillis() + DeviceUtils.getDeviceId2(context);
        JSONObject params = ApiUtils.buildSignedParams(bussNo, baseStr);
        RequestHelper.getDefault().postJson(context, requestUrl, params.toString(), false, callback);
    }

    /**
     * 发送验证码
     *
     * @throws JSONException
     */
    public void requestSmsCode(String voucherId, RequestCallBack callback) throws JSONException {
        String requestUrl = ApiUtils.BASE_URL + issueCertSmsCodePath;
        // Unlike the issue methods, this body is sent as is, without Base64 wrapping or
        // buildSignedParams.
        JSONObject params = new JSONObject();
        params.put("voucherId", voucherId);
        RequestHelper.getDefault().sendRequest(context, requestUrl, "", params, callback);
    }

    /**
     * 验证验证码
     *
     * @throws JSONException
     */
    public void validateSmsCode(String token, String smsCode, String voucherId, RequestCallBack callback) throws JSONException {
        String requestUrl = ApiUtils.BASE_URL + validateSmsCodePath;

        JSONObject params = new JSONObject();
        // The token argument is sent under the key uuid.
        params.put("uuid", token);
        params.put("code", smsCode);
        params.put("voucherId", voucherId);
        RequestHelper.getDefault().sendRequest(context, requestUrl, "", params, callback);
    }

}
