/*
 * Submits ID card images as base64 attachments for OCR through RequestHelper. ocrFrontId and
 * ocrWithIdentity put the SDK voucherId into the parameters and share postOcr, which posts to the
 * partner OCR path. ocrByType posts to a separate path with only a type and a request identifier
 * made from the time and the device id.
 */
package com.branerio.sdk.facesign.certification;

import android.content.Context;

import com.branerio.sdk.facesign.SdkManager;
import com.branerio.sdk.facesign.model.RequestCallBack;
import com.branerio.sdk.facesign.utils.ApiUtils;
import com.branerio.sdk.facesign.utils.DeviceUtils;
import com.branerio.sdk.facesign.utils.RequestHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class OcrRequest {

    private static final String OCR_ID_PATH = "identifypartner/ocr4ID";

    /**
     * Set by the constructor and used by postOcr; ocrByType takes its own context argument
     * instead.
     */
    private Context context;

    public OcrRequest(Context context) {
        this.context = context;
    }

    /**
     * 提交身份证识别
     */
    public void ocrFrontId(String imagebase64, RequestCallBack callBack) throws JSONException {
        JSONObject params = new JSONObject();
        params.put("voucherId", SdkManager.getInstance().voucherId);

        postOcr(params, imagebase64, true, callBack);
    }

    /**
     * 带身份标识提交身份证识别
     */
    public void ocrWithIdentity(String identityId, String imagebase64, RequestCallBack callBack) throws JSONException {
        JSONObject params = new JSONObject();
        params.put("voucherId", SdkManager.getInstance().voucherId);
        // type is fixed to 1 here, and the identity key is sent exactly as spelled.
        params.put("type", 1);
        params.put("identyId", identityId);

        postOcr(params, imagebase64, false, callBack);
    }


    private void postOcr(JSONObject params, String image64, boolean isFront, RequestCallBack callBack) throws JSONException {
        String url = ApiUtils.BASE_URL + OCR_ID_PATH;
        // Every partner OCR request passes false as the second argument and an empty string as the
        // fourth.
        RequestHelper.getDefault().sendRequestWithAttachment(context, false, url, "", params, image64, callBack);
    }


    /**
     * 按类型提交身份证识别
     */
    public void ocrByType(Context context, int type, String imagebase64, RequestCallBack callBack) throws JSONException {
        // Uses the identify path rather than identifypartner, and sends no voucherId.
        String url = ApiUtils.BASE_URL + "identify/ocr4ID";
        JSONObject params = new JSONObject();
        params.put("type", type);
        // The fourth argument joins the current time in milliseconds with the device id as one
        // string; for a time of 1234 and an id of abc it becomes 1234abc.
        RequestHelper.getDefault().sendRequestWithAttachment(context, false, url, System.currentTimeMillis() + DeviceUtils.getDeviceId2(context), params, imagebase64, callBack);
    }
}
