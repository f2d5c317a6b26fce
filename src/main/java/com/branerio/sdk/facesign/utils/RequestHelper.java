/*
 * Sends signed JSON requests and turns their outcomes into RequestCallBack calls. The request
 * JSONObject is Base64-encoded and then wrapped by buildSignedParams in an envelope. The envelope
 * holds the timestamp, a random bussNo, the app id and a SHA-256 signature. postJson then posts
 * the envelope and relays the execute callbacks to onBefore and onAfter. It passes successful
 * bodies to handleResponse, which parses them into a ResponseContent, and routes failures to
 * onFail, onError or onTimeout. One shared instance holds no per-request state.
 */
package com.branerio.sdk.facesign.utils;

import android.content.Context;
import android.util.Base64;

import com.a.a.b_2;
import com.branerio.sdk.facesign.SdkManager;
import com.branerio.sdk.facesign.model.RequestCallBack;
import com.branerio.sdk.facesign.model.ResponseContent;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.UUID;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestHelper {

    private volatile static RequestHelper instance;

    public RequestHelper() {

    }

    /**
     * Returns the same shared instance as getInstance.
     */
    public static RequestHelper getDefault() {
        return getInstance();
    }

    public static RequestHelper getInstance() {
        if (instance == null) {
            synchronized (RequestHelper.class) {
                if (instance == null) {
                    instance = new RequestHelper();
                }
            }
        }
        return instance;
    }


    /**
     * The envelope holds timestamp, a fresh bussNo, app_id and data. signInfo is the SHA-256 of
     * "app_id=A&bussNo=U&data=D&timestamp=T&app_secret=S". The keys are in alphabetical order and
     * the secret comes last, so the server must rebuild the string in exactly this order.
     */
    private String buildSignedParams(Context context, String api, String dataJson, boolean isbase64, final String attachment) throws JSONException {

        // A new UUID is made for each request, so two requests with equal data and an equal
        // timestamp still get different bussNo values and signatures.
        String bussNo = (UUID.randomUUID() + "");

        JSONObject jsonObject = new JSONObject();
        String timestamp = String.valueOf(System.currentTimeMillis());
        jsonObject.put("timestamp", timestamp);
        jsonObject.put("bussNo", bussNo);
        jsonObject.put("app_id", SdkManager.appId);
        jsonObject.put("data", dataJson);
        // The attachment is nested as a JSON string under photo, and it is not included in the
        // signed string built below.
        if (attachment != null && attachment.length() > 0) {
            JSONObject aJson = new JSONObject();
            aJson.put("photo", attachment);
            jsonObject.put("attachment", aJson.toString());
        }

        // create sign
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("app_id=" + SdkManager.appId);
        if (bussNo != null && bussNo.length() > 0) {
            stringBuilder.append("&bussNo=" + bussNo);
        }
        // data is signed only when it is non-empty and isbase64 is true. With a null body the
        // envelope still carries data as an empty string, and the signed string becomes
        // app_id=A&bussNo=U&timestamp=T&app_secret=S.
        if (dataJson != null && dataJson.length() > 0 && isbase64) {
            stringBuilder.append("&data=" + dataJson);
        }
        stringBuilder.append("&timestamp=" + timestamp);
        // The secret is only hashed as part of this string and is never put into the envelope
        // itself.
        stringBuilder.append("&app_secret=" + SdkManager.appSecret);
        jsonObject.put("signInfo", EncryptUtils.encryptSHA256ToString(stringBuilder.toString().getBytes()));

        return jsonObject.toString();
    }


    public void sendRequest(Context context, boolean startDialogWhenRequest, String endPoint, String api, JSONObject jsonObject, RequestCallBack callBack) throws JSONException {
        sendRequestWithAttachment(context, startDialogWhenRequest, endPoint, api, jsonObject, null, callBack);
    }

    public void sendRequest(Context context, String endPoint, String api, JSONObject jsonObject, RequestCallBack callBack) throws JSONException {
        sendRequestWithAttachment(context, true, endPoint, api, jsonObject, null, callBack);
    }

    /**
     * Only an endpoint whose path contains identify keeps the attachment; every other endpoint
     * passes null, so no attachment field is added. Base64.NO_WRAP keeps the encoded body free of
     * line breaks inside the signed string. getBytes uses the platform default charset.
     */
    public void sendRequestWithAttachment(Context context, boolean startDialogWhenRequest, String endPoint, String api, JSONObject jsonObject, String attachment, RequestCallBack callBack) throws JSONException {
        String jsonStr = "";
        if (endPoint.contains("identify")) {
            jsonStr = buildSignedParams(context, api, jsonObject == null ? "" : Base64.encodeToString(jsonObject.toString().getBytes(), Base64.NO_WRAP), true, attachment);
        } else {
            jsonStr = buildSignedParams(context, api, jsonObject == null ? "" : Base64.encodeToString(jsonObject.toString().getBytes(), Base64.NO_WRAP), true, null);
        }

        postJson(context, endPoint, jsonStr, startDialogWhenRequest, callBack);

    }


    /**
     * callBack may be null, so every callback path checks it before use.
     */
    public void postJson(final Context context, String endPoint, String json, final boolean startDialogWhenRequest, final RequestCallBack callBack) {

        b_2.b(endPoint)
                .upJson(json)
                .execute(new com.a.a.c.e() {

                    @Override
                    public void a() {
                        if (callBack != null) {
                            callBack.onAfter();
                        }
                    }

                    @Override
                    public void a(com.a.a.k.a.e<String, ? extends com.a.a.k.a.e> request) {
                        if (callBack != null) {
                            callBack.onBefore();
                        }
                    }

                    @Override
                    public void a(com.a.a.j.f<String> response) {
                        try {
                            // When response.d() is true, the body text from response.e() is parsed
                            // by handleResponse. Otherwise the code from response.a() goes to
                            // onFail, with a fixed message for 400, 404 and 500 and an empty
                            // message for any other code.
                            if (response.d()) {
                                String resp = response.e();
                                handleResponse(null, resp, callBack);
                            } else {
                                if (callBack != null) {
                                    String msg = "";
                                    switch (response.a()) {
                                        case 400:
                                            msg = "请求中有语法问题，或不能满足请求";
                                            break;
                                        case 404:
                                            msg = "服务器找不到给定的资源";
                                            break;
                                        case 500:
                                            msg = "服务器不能完成请求";
                                            break;
                                    }
                                    callBack.onFail(response.a(), msg);
                                }
                            }
                        } catch (final Exception e) {
                            // Reports any exception here as onError with code 10000. This includes
                            // one thrown from the caller's onSuccess, because handleResponse
                            // catches only JSONException.
                            e.printStackTrace();
                            if (callBack != null)
                                callBack.onError(10000, null, e);
                        }
                    }

                    @Override
                    public void b(com.a.a.j.f<String> response) {
                        if (callBack != null) {
                            // Connectivity is checked first, so with no network the code is 1
                            // whatever response.f() holds.
                            if (!ApiUtils.isNetworkAvailable(context)) {
                                Exception ex = new Exception("您的手机没有联网");
                                callBack.onError(1, null, ex);
                            } else {
                                // SocketTimeoutException is not a subclass of SocketException, so
                                // a timeout skips this branch and reaches onTimeout. Being
                                // forwarded there is the only use of startDialogWhenRequest in
                                // this method.
                                if (response.f() instanceof SocketException) {
                                    Exception ex = new Exception("网络异常");
                                    callBack.onError(1, null, ex);
                                } else if (response.f() instanceof SocketTimeoutException) {
                                    callBack.onTimeout(startDialogWhenRequest, "服务器超时");
                                } else {
                                    if (StringFileUtils.isEmpty(response.f().getMessage())) {

                                    }
                                    String msg = "";
                                    Exception ex;
                                    // Takes the message from response.b(). If reading it throws, a
                                    // generic server-error message is used instead, and the code
                                    // from response.a() goes to onError.
                                    try {
                                        msg = response.b();
                                        ex = new Exception(msg);
                                    } catch (Exception e) {
                                        ex = new Exception("服务器异常");
                                    }
                                    if (response != null) {
                                        callBack.onError(response.a(), null, ex);
                                    } else {
                                        callBack.onError(10000, null, ex);
                                    }
                                }
                            }
                        }
                    }
                });
    }


    /**
     * A missing code defaults to 1 and a missing message to an empty string. content is kept as
     * text, so a nested object or array becomes its JSON form and an explicit JSON null becomes
     * the string null. call is null when reached from postJson.
     */
    private void handleResponse(Call call, String response, RequestCallBack callBack) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            ResponseContent responseContent = new ResponseContent();
            responseContent.setCode(jsonObject.optInt("code", 1));
            responseContent.setContent("");
            if (jsonObject.opt("content") != null) {
                responseContent.setContent(jsonObject.opt("content").toString());
            }
            responseContent.setMessage(jsonObject.optString("message", ""));
            if (callBack != null) {
                callBack.onSuccess(responseContent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (callBack != null) {
                callBack.onError(10000, call, e);
            }
        }
    }


}
