/*
 * Sends the SDK's HTTP requests, each to a path appended to BASE_URL, and checks whether the
 * device has a usable network. validateSdk and fetchAuthStatus follow the same steps: they build a
 * small JSON object, Base64-encode its text, wrap it with buildSignedParams and post the envelope
 * through RequestHelper. recognizeId sends its type field plus an encoded attachment through
 * RequestHelper and does not build a signed envelope here. The signature depends on
 * SdkManager.appId and SdkManager.appSecret, which must be set before any request is built.
 */
package com.branerio.sdk.facesign.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import com.branerio.sdk.facesign.SdkManager;
import com.branerio.sdk.facesign.model.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiUtils {

    /**
     * 接口根地址
     */
    public static String BASE_URL = ServerAddress.of("https://api.example/api/v1/");

    /**
     * Returns false when the context is null or there is no active network; otherwise it returns
     * the active network's isAvailable().
     */
    public static boolean isNetworkAvailable(Context context) {
        // 判断网络连接是否可用
        if(context!=null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }

        return false;
    }

    public static void validateSdk(Context context, RequestCallBack callBack) throws JSONException {
        String url = BASE_URL+"sdk/sdkValidate";
        JSONObject params = new JSONObject();
        params.put("packageName", context.getPackageName());
        if(params.toString().length()!=0) {
            // NO_WRAP keeps the Base64 text on one line, so it sits inside the JSON string and the
            // signed string without line breaks.
            String data = Base64.encodeToString(params.toString().getBytes(), Base64.NO_WRAP);
            // bussNo is the current time in milliseconds followed directly by the device id, with
            // no separator between them.
            params = buildSignedParams(System.currentTimeMillis()+DeviceUtils.getDeviceId2(context),data);
            RequestHelper.getDefault().postJson(context, url,params.toString(), false, callBack);
        }
    }

    public static void recognizeId(Context context, int type, String encode, RequestCallBack callBack) throws JSONException{
        String url = BASE_URL+"identify/ocr4ID";
        JSONObject params = new JSONObject();
        params.put("type", type);
        // The type goes in as an ordinary JSON field, and the encode string is handed over as the
        // attachment.
        RequestHelper.getDefault().sendRequestWithAttachment(context, false, url, System.currentTimeMillis() + DeviceUtils.getDeviceId2(context), params, encode, callBack);
    }

    public static void fetchAuthStatus(Context context,
                                       String voucherId,
                                       RequestCallBack callBack)throws JSONException{
        String url = BASE_URL+"cert/fetchPartnerAuthStatus";
        JSONObject biz = new JSONObject();
        biz.put("voucherId",voucherId);
        String data = Base64.encodeToString(biz.toString().getBytes(), Base64.NO_WRAP);
        JSONObject params = buildSignedParams(System.currentTimeMillis()+DeviceUtils.getDeviceId2(context),data);
        RequestHelper.getDefault().postJson(context, url,params.toString(), false, callBack);
    }

    /**
     * Builds the request envelope and its SHA-256 signInfo. The hashed string has a fixed order:
     * app_id=A&bussNo=B&data=D&timestamp=T&app_secret=S. bussNo is left out when null or empty.
     */
    public static JSONObject buildSignedParams(String bussNo, String data)throws JSONException{
        JSONObject params = new JSONObject();

        // One timestamp is read here and used in both the envelope and the signed string, so the
        // two always match; it is separate from the time the caller put into bussNo.
        String timestamp = String.valueOf(System.currentTimeMillis());

        params.put("timestamp", timestamp);
        params.put("bussNo", bussNo);
        params.put("app_id", SdkManager.appId);
        params.put("data", data);


        StringBuilder signed = new StringBuilder();

        signed.append("app_id=").append(SdkManager.appId);
        // When bussNo is null or empty, the signed string goes straight from app_id to data, so
        // the server must leave out the same pair when it checks the signature.
        if(bussNo!=null&&bussNo.length()>0){
            signed.append("&bussNo=").append(bussNo);
        }
        signed.append("&data=").append(data).append("&timestamp=").append(timestamp).append("&app_secret=")
                .append(SdkManager.appSecret);

        // The hash covers the platform-default byte encoding of the signed string, app_secret
        // included; the secret itself is never put in the envelope.
        params.put("signInfo", EncryptUtils.encryptSHA256ToString(signed.toString().getBytes()));
        return params;
    }
}
