/*
 * Sends a person's name and ID number, with a photo attached, to the identity comparison endpoint.
 * Each request is tagged with the SDK's current voucherId.
 */
package com.branerio.sdk.facesign.certification;

import android.content.Context;

import com.branerio.sdk.facesign.SdkManager;
import com.branerio.sdk.facesign.model.RequestCallBack;
import com.branerio.sdk.facesign.utils.ApiUtils;
import com.branerio.sdk.facesign.utils.RequestHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class IdComparisonRequest {

    /**
     * Appended directly to ApiUtils.BASE_URL.
     */
    private static final String COMPARISON_PATH = "identifypartner/comparisonID";

    /**
     * Sends voucherId, name and certId, with photoBase64 as the attachment. The second argument here
     * is true, while OcrRequest passes false.
     */
    public void compareId(Context context, String name, String idNo, String photoBase64, RequestCallBack callBack) throws JSONException {
        String url = ApiUtils.BASE_URL + COMPARISON_PATH;
        JSONObject params = new JSONObject();
        // Read from the SdkManager singleton each time the method runs, so the voucherId must be
        // set there before the call.
        params.put("voucherId", SdkManager.getInstance().voucherId);
        params.put("name", name);
        params.put("certId", idNo);
        // The empty third string and the photo as the attachment match OcrRequest.ocrFrontId, so
        // the two requests differ only in path, parameters and the boolean flag.
        RequestHelper.getDefault().sendRequestWithAttachment(context, true, url, "", params, photoBase64, callBack);
    }
}
