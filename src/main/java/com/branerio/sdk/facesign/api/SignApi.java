/*
 * Collects the signing endpoints. Each instance method builds a JSONObject of parameters and sends
 * it to ApiUtils.BASE_URL plus a fixed path through RequestHelper.sendRequest, with the
 * constructor's context; results go to the given RequestCallBack. Many of the methods add the
 * SDK-wide SdkManager.voucherId themselves instead of taking it as an argument. parseSignInfo is
 * the one static helper: it turns a response string into SignData with Gson.
 */
package com.branerio.sdk.facesign.api;

import android.content.Context;

import com.branerio.sdk.facesign.SdkManager;
import com.branerio.sdk.facesign.model.RequestCallBack;
import com.branerio.sdk.facesign.model.SignData;
import com.branerio.sdk.facesign.utils.ApiUtils;
import com.branerio.sdk.facesign.utils.RequestHelper;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签署相关接口
 *
 */
public class SignApi {
    public static String signInfoPrefix = "signInfo/";
    public static String claimAffixPath = "signInfo/claimAffixToApproByClient";
    public static String getAffixPath = "signInfo/getAffixToApproByClient";
    public static String approveAffixPath = "signInfo/approveAffixByClient";
    public static String checkSignSerialPath = "filesign/checkSignSerial";
    public static String getCertByVoucherPath = "p7/getCertByVoucher";
    public static String signFilesPath = "filesign/signFiles";
    public static String checkPersonPath = "filesign/checkPerson";
    public static String getPkcs7Path = "p7/getPkcs7data";
    public static String protocolSignPath = "protocol/protocolSign";
    public static String getProtocolPath = "protocol/getProtocol";
    public static String getSignHashPath = "protocol/getSignHash";
    public static String getCertInfoPath = "cert/getCertInfo";
    public static String saveBillingPath = "signBilling/saveBilling";
    /**
     * Passed to every sendRequest call in this class.
     */
    private Context context;

    public SignApi(Context context) {
        this.context = context;
    }


    /**
     * 认领签署
     *
     * @throws JSONException
     */
    public void claimAffix(String signInfoId, String smsCode, RequestCallBack callback) throws JSONException {
        String requestUrl = ApiUtils.BASE_URL + claimAffixPath;
        JSONObject params = new JSONObject();
        // Integer.valueOf throws NumberFormatException for a non-numeric signInfoId such as "12a",
        // before any request is sent; "12" goes out as the number 12.
        params.put("signInfoId", Integer.valueOf(signInfoId));
        params.put("voucherId", smsCode);
        RequestHelper.getDefault().sendRequest(context, requestUrl, "", params, callback);
    }

    /**
     * 提交签章
     *
     * @throws Exception
     */
    public void approveAffix(RequestCallBack callback, long signInfoId, int checkPinProtocol, String p7base64Data, String voucherId) throws Exception {
        String requestUrl = ApiUtils.BASE_URL + approveAffixPath;
        JSONObject params = new JSONObject();
        // checkPinProtocol is sent under result and the PKCS#7 Base64 text under signValueBase64.
        params.put("signInfoId", signInfoId);
        params.put("result", checkPinProtocol);
        params.put("signValueBase64", p7base64Data);
        params.put("voucherId", voucherId);
        RequestHelper.getDefault().sendRequest(context, requestUrl, "", params, callback);
    }

    public static SignData parseSignInfo(String result) {
        JsonParser parser = new JsonParser();
        // Throws IllegalStateException when the response is not a JSON object.
        JsonObject rootObj = parser.parse(result).getAsJsonObject();
        // Returns null when there is no signInfo member, and Gson then returns null for the null
        // tree. A signInfo that is not an object fails with ClassCastException.
        JsonObject dataObj = rootObj.getAsJsonObject("signInfo");
        Gson gson = new Gson();
        // Gson fills the SignData fields from the signInfo object's matching keys.
        SignData signData = gson.fromJson(dataObj, SignData.class);
        return signData;
    }

    /**
     * 获取签署信息
     *
     * @throws JSONException
     */
    public void checkPerson(String signSerial, RequestCallBack callback) throws JSONException {
        String requestUrl = ApiUtils.BASE_URL + checkPersonPath;
        JSONObject params = new JSONObject();
        // checkPerson and checkSignSerial send the same parameter set, signSerial plus the SDK
        // voucherId, and differ only in the path.
        params.put("signSerial", signSerial);
        params.put("voucherId", SdkManager.voucherId);
        RequestHelper.getDefault().sendRequest(context, requestUrl, "", params, callback);
    }

    /**
     * 校验签署号
     *
     * @throws JSONException
     */
    public void checkSignSerial(String signSerial, RequestCallBack callback) throws JSONException {
        String requestUrl = ApiUtils.BASE_URL + checkSignSerialPath;
        JSONObject params = new JSONObject();
        params.put("signSerial", signSerial);
        params.put("voucherId", SdkManager.voucherId);
        RequestHelper.getDefault().sendRequest(context, requestUrl, "", params, callback);
    }

    /**
     * 获取证书
     *
     * @throws JSONException
     */
    public void getCertByVoucher(RequestCallBack callback) throws JSONException {
        String requestUrl = ApiUtils.BASE_URL + getCertByVoucherPath;
        JSONObject params = new JSONObject();
        params.put("voucherId", SdkManager.voucherId);
        RequestHelper.getDefault().sendRequest(context, requestUrl, "", params, callback);
    }

    /**
     * fileIds is sent whole as one string under fileHashList. checkPinProtocol goes under result.
     */
    public void signFiles(String signSerial, String fileIds, int checkPinProtocol, int docVersion, RequestCallBack callback) throws JSONException {
        String requestUrl = ApiUtils.BASE_URL + signFilesPath;
        JSONObject params = new JSONObject();
        params.put("signSerial", signSerial);
        params.put("fileHashList", fileIds);
        params.put("voucherId", SdkManager.voucherId);
        params.put("result", checkPinProtocol);
        params.put("docVersion", docVersion);
        RequestHelper.getDefault().sendRequest(context, requestUrl, "", params, callback);
    }

    /**
     * Uses the same path as signFiles but sends only signSerial and fileHashList, with no
     * voucherId, result or docVersion.
     */
    public void signFilesSimple(String signSerial, String fileIds, RequestCallBack callback) throws JSONException {
        String requestUrl = ApiUtils.BASE_URL + signFilesPath;
        JSONObject params = new JSONObject();
        params.put("signSerial", signSerial);
        params.put("fileHashList", fileIds);
        RequestHelper.getDefault().sendRequest(context, requestUrl, "", params, callback);
    }


    public void getPkcs7Data(String alias,
                             String checkValue, String digestValue, RequestCallBack callback) throws JSONException {
        String requestUrl = ApiUtils.BASE_URL + getPkcs7Path;
        JSONObject params = new JSONObject();
        // The server keys differ from the argument names: alias goes as certuuid, checkValue as
        // signature and digestValue as summary.
        params.put("certuuid", alias);
        params.put("signature", checkValue);
        params.put("summary", digestValue);
        RequestHelper.getDefault().sendRequest(context, requestUrl, "", params, callback);
    }

    public void protocolSign(int checkPinProtocol, String result, String uuid, RequestCallBack callback) throws JSONException {
        String requestUrl = ApiUtils.BASE_URL + protocolSignPath;
        JSONObject params = new JSONObject();
        params.put("voucherId", SdkManager.voucherId);
        // checkPinProtocol is sent under result, and the result argument under signature.
        params.put("result", checkPinProtocol);
        params.put("signature", result);
        params.put("uuid", uuid);

        RequestHelper.getDefault().sendRequest(context, requestUrl, "", params, callback);
    }

    public void getProtocol(RequestCallBack callback) throws JSONException {
        String requestUrl = ApiUtils.BASE_URL + getProtocolPath;
        JSONObject params = new JSONObject();
        // The protocol type is a fixed value, so every call asks for the same kind of protocol.
        params.put("protocolType", "free_PIN_code_signing");
        RequestHelper.getDefault().sendRequest(context, requestUrl, "", params, callback);
    }

    public void getSignHash(long protocolId, RequestCallBack callback) throws JSONException {
        String requestUrl = ApiUtils.BASE_URL + getSignHashPath;
        JSONObject params = new JSONObject();
        // protocolId is a long, so it is sent as a JSON number, together with the SDK voucherId.
        params.put("protocolId", protocolId);
        params.put("voucherId", SdkManager.voucherId);
        RequestHelper.getDefault().sendRequest(context, requestUrl, "", params, callback);
    }

    public void getCertInfo(int checkPinProtocol, RequestCallBack callback) throws JSONException {
        String requestUrl = ApiUtils.BASE_URL + getCertInfoPath;
        JSONObject params = new JSONObject();
        params.put("voucherId", SdkManager.voucherId);
        // Here checkPinProtocol keeps its own key name, while signFiles and protocolSign send it
        // as result.
        params.put("checkPinProtocol", checkPinProtocol);
        RequestHelper.getDefault().sendRequest(context, requestUrl, "", params, callback);
    }

    public void saveBilling(String certAlias, String resultId, String procotolname, RequestCallBack callback) throws JSONException {
        String requestUrl = ApiUtils.BASE_URL + saveBillingPath;
        JSONObject params = new JSONObject();
        // certAlias, resultId and procotolname are sent as certUuid, signHash and fileName; no
        // voucherId is added.
        params.put("certUuid", certAlias);
        params.put("signHash", resultId);
        params.put("fileName", procotolname);
        RequestHelper.getDefault().sendRequest(context, requestUrl, "", params, callback);
    }


}
