/*
 * Coordinates the PIN, SMS, agreement and check screens by keeping one pending callback per kind
 * of flow in a process-wide singleton. Each start method stores the caller's callback and launches
 * its activity. The activity later hands its outcome back through the matching deliver method,
 * which invokes that callback and then clears it; deliverInputUpdate is the one that keeps it.
 * Separately, the sign methods drive KeyManager to sign one hash or a chain of hashes, post the
 * signatures through SignApi, and report CODE_SUCCESS or CODE_FAILURE to an InputCallback.
 * applyCertificate generates a key, sends the public key through CertApi, and commits the key
 * under the certificate UUID the server returns.
 */
package com.branerio.sdk.facesign.pin;

import android.content.Context;
import android.util.Log;

import com.branerio.sdk.facesign.AgreementActivity;
import com.branerio.sdk.facesign.R;
import com.branerio.sdk.facesign.api.CertApi;
import com.branerio.sdk.facesign.api.SignApi;
import com.branerio.sdk.facesign.model.ProtocolSignHash;
import com.branerio.sdk.facesign.model.RequestCallBack;
import com.branerio.sdk.facesign.model.ResponseContent;
import com.branerio.sdk.facesign.model.SignHashData;
import com.branerio.sdk.facesign.model.SignSerial;
import com.branerio.sdk.facesign.utils.DeviceUtils;
import com.branerio.sdk.facesign.utils.KeyManager;
import com.branerio.sdk.facesign.utils.ProgressDialogUtils;
import com.branerio.sdk.facesign.utils.StringFileUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * pin码管理
 */

public class PinManager {

    /**
     * Result codes handed to the callbacks; the sign and certificate methods in this class report
     * only CODE_SUCCESS or CODE_FAILURE.
     */
    public static final int CODE_SUCCESS = 1;
    public static final int CODE_FAILURE = 10004;
    public static final int CODE_LOCAL_ERROR = 10003;
    public static final int CODE_SERVER_ERROR = 2001;

    /**
     * One slot per kind of flow: a new start call overwrites any pending callback of the same
     * kind, so when two flows of one kind overlap only the later caller is notified.
     */
    private SettingCallback settingCallback;
    private InputCallback inputCallback;
    private SmsCallback smsCallback;
    private TimedResultCallback agreementCallback;
    private CheckCallback checkCallback;

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile PinManager sInstance;

    public static final int MODE_SET = 1;
    public static final int MODE_VERIFY = 2;
    public static final int MODE_CHANGE = 3;

    /**
     * Creates the shared instance on first use; the second null check inside the lock stops two
     * threads that both passed the first check from each creating an instance.
     */
    public static PinManager getInstance() {
        if (sInstance == null) {
            synchronized (PinManager.class) {
                if (sInstance == null) {
                    sInstance = new PinManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 开始设置pin码
     *
     * @param context  上下文
     * @param callback 回调函数
     */
    public void startSettingPin(Context context, SettingCallback callback) {
        this.settingCallback = callback;
        // Opens the same screen as startPinReset, differing only in the last flag (false here,
        // true there).
        PinSettingActivity.start(context, null, false);
    }

    /**
     * 开始重置pin码
     */
    public void startPinReset(Context context, SettingCallback callback) {
        this.settingCallback = callback;
        PinSettingActivity.start(context, null, true);
    }

    /**
     * 签署PDF文档，输入Pin码
     */
    public void startPinInputForSign(Context context, SignSerial serial, String uuid, InputCallback callback) {
        // Shares the inputCallback slot with startPinInput, so whichever input flow started last
        // receives the result.
        this.inputCallback = callback;
        PinInputActivity.start(context, serial, uuid);
    }

    /**
     * 输入pin码
     */
    public void startPinInput(Context context, String certUuid, String hash, InputCallback callback) {
        this.inputCallback = callback;
        PinInputActivity.startWithUuid(context, certUuid, hash);
    }

    /**
     * 设置pin码发送短信验证码
     *
     * @param voucherId 凭证号
     */
    public void startSmsVerify(Context context, String voucherId, SmsCallback callback) {
        this.smsCallback = callback;
        PinSMSActivity.start(context, voucherId);
    }

    /**
     * 开始签署协议
     */
    public void startAgreement(Context context, TimedResultCallback callback) {
        this.agreementCallback = callback;
        AgreementActivity.start(context);
    }

    /**
     * 直接显示协议页面
     */
    public void showAgreement(Context context, TimedResultCallback callback) {
        // Behaves exactly like startAgreement: it stores the callback in the same slot and opens
        // the same agreement screen.
        this.agreementCallback = callback;
        AgreementActivity.start(context);
    }

    /**
     * 开始验证Pin码
     */
    public void startPinCheck(Context context, String certUuid, CheckCallback callback) {
        this.checkCallback = callback;
        PinCheckValidActivity.start(context, certUuid);
    }


    /**
     * The callback is cleared after use, so a second delivery reaches nobody and the caller's
     * object is no longer held.
     */
    public void deliverSettingResult(int code, String message) {
        if (this.settingCallback != null) {
            this.settingCallback.onSettingResult(code, message);
        }
        this.settingCallback = null;
    }

    public void deliverInputResult(int code, String message) {
        if (inputCallback != null) {
            inputCallback.onInputResult(code, message);
        }
        inputCallback = null;
    }

    /**
     * Forwards an intermediate result without clearing inputCallback, so later updates and the
     * final deliverInputResult still reach the same caller.
     */
    public void deliverInputUpdate(int code, String message) {
        if (inputCallback != null) {
            inputCallback.onInputResult(code, message);
        }
        // 保留消息回调对象
    }


    public void deliverSmsResult(int code, String message) {
        if (this.smsCallback != null) {
            this.smsCallback.onSmsResult(code, message);
        }
        this.smsCallback = null;
    }


    /**
     * Also passes protocolId through to the agreement callback before clearing it.
     */
    public void deliverTimedResult(int code, String message, long protocolId) {
        if (this.agreementCallback != null) {
            this.agreementCallback.onTimedResult(code, message, protocolId);
        }
        this.agreementCallback = null;
    }


    public void deliverCheckResult(int code) {
        if (checkCallback != null) {
            checkCallback.onCheckResult(code);
        }
        checkCallback = null;
    }

    /**
     * Kept in a field so the onSignature callback in signFileHashes can call signData on it for
     * the next hash; each sign method assigns a new instance here.
     */
    private KeyManager signKeyManager;

    /**
     * 校验私钥是否存在，存在则逐个签署文件HASH，全部签署后提交
     *
     * @param context    上下文
     * @param certUuid   证书UUID
     * @param signSerial 待签署的文件HASH
     * @param callback   回调
     */
    public void signFileHashes(Context context, String certUuid, SignSerial signSerial, InputCallback callback) {
        // Collects one SignHashData per signed hash; its size also serves as the index of the hash
        // being signed.
        ArrayList<SignHashData> list = new ArrayList<>();

        signKeyManager = new KeyManager(new KeyManager.KeyCallback() {
            @Override
            public void onPublicKey(String publicKey) {
            }

            @Override
            public void onSignature(String signature) {
                // A null signature is reported as a wrong PIN and ends the chain; hashes that were
                // already signed are not submitted.
                if (signature == null) {
                    callback.onInputResult(CODE_FAILURE, context.getString(R.string.tips_wrong_pin));
                } else {
                    // list.size() is read before the add, so the signature is paired with the id
                    // of the hash just signed. Example: with three hashes, the first signature is
                    // stored with the id at index 0, the size becomes 1, and the hash at index 1
                    // is signed next.
                    list.add(new SignHashData(signSerial.getFileSignHashTransferList().get(list.size()).getId(), signature));
                    // Continuing the example, after the third signature the size is 3 and matches
                    // the list length, so all pairs go out in one batch request. Otherwise this
                    // callback runs again for the next hash.
                    if (signSerial.getFileSignHashTransferList().size() == list.size()) {
                        // Signing uses the key stored under signSerial's certificate UUID, while
                        // the batch request is sent with the certUuid argument.
                        requestBatchSign(context, certUuid, list, signSerial.getDocVersion(), callback);
                    } else {
                        signKeyManager.signData(context, signSerial.getSignCertUuid(),
                                DeviceUtils.getDeviceId2(context),
                                signSerial.getFileSignHashTransferList().get(list.size()).getHash(), null);
                    }
                }
            }
        });

        // The chain starts only if a key is stored under the serial's certificate UUID, beginning
        // with index 0 because the list is empty.
        if (KeyManager.keyExists(context, signSerial.getSignCertUuid())) {
            list.clear();
            signKeyManager.signData(context, signSerial.getSignCertUuid(),
                    DeviceUtils.getDeviceId2(context),
                    signSerial.getFileSignHashTransferList().get(list.size()).getHash(), null);
        } else {
            callback.onInputResult(CODE_FAILURE, context.getString(R.string.tip_lack_key));
        }

    }

    /**
     * 单个签署
     *
     * @param context  上下文
     * @param uuid     证书UUID
     * @param signHash HASH
     * @param callback 回调函数
     */
    public void signSingleHash(Context context, String uuid, String signHash, InputCallback callback) {
        ArrayList<SignHashData> list = new ArrayList<>();
        signKeyManager = new KeyManager(new KeyManager.KeyCallback() {
            @Override
            public void onPublicKey(String publicKey) {

            }

            @Override
            public void onSignature(String signature) {
                if (signature == null) {
                    callback.onInputResult(CODE_FAILURE, context.getString(R.string.tips_wrong_pin));
                } else {
                    // The signature goes to the server together with the original hash, and on
                    // success the caller receives the pkcs7data field of the reply, not the
                    // signature.
                    requestSignHash(context, uuid, signHash, signature, callback);
                }
            }
        });

        // Without a stored key for uuid, the caller is told at once and no signing starts.
        if (KeyManager.keyExists(context, uuid)) {
            list.clear();
            signKeyManager.signData(context, uuid,
                    DeviceUtils.getDeviceId2(context), signHash, null);
        } else {
            callback.onInputResult(CODE_FAILURE, context.getString(R.string.tip_lack_key));
        }
    }

    /**
     * Same pattern as signSingleHash, but the key is looked up by hashData's certificate UUID, and
     * the signature is submitted with hashData's uuid and signUserId.
     */
    public void signProtocolHash(Context context, int signUserId, ProtocolSignHash hashData, InputCallback callback) {
        signKeyManager = new KeyManager(new KeyManager.KeyCallback() {
            @Override
            public void onPublicKey(String publicKey) {

            }

            @Override
            public void onSignature(String signature) {
                if (signature == null) {
                    callback.onInputResult(CODE_FAILURE, context.getString(R.string.tips_wrong_pin));
                } else {
                    requestProtocolSign(context, signUserId, hashData, signature, callback);
                }
            }
        });

        if (KeyManager.keyExists(context, hashData.getCertUuid())) {
            signKeyManager.signData(context, hashData.getCertUuid(),
                    DeviceUtils.getDeviceId2(context), hashData.getSignHash(), null);
        } else {
            callback.onInputResult(CODE_FAILURE, context.getString(R.string.tip_lack_key));
        }
    }

    /**
     * Maps every RequestCallBack outcome onto the InputCallback: timeout, transport error, failure
     * response and an unsuccessful body all give CODE_FAILURE with the best message available, and
     * only a body flagged successful gives CODE_SUCCESS.
     */
    private void requestProtocolSign(Context context, int signUserId, ProtocolSignHash hashData, String msg, InputCallback callback) {
        try {
            SignApi signApi = new SignApi(context);
            signApi.protocolSign(signUserId, msg, hashData.getUuid(), new RequestCallBack() {
                @Override
                public void onTimeout(boolean isTime, String msg) {
                    callback.onInputResult(CODE_FAILURE, msg);
                }

                @Override
                public void onError(int iError, Call call, Exception e) {
                    callback.onInputResult(CODE_FAILURE, e.getMessage());
                }

                @Override
                public void onFail(int code, String message) {
                    callback.onInputResult(CODE_FAILURE, message);
                }

                @Override
                public void onSuccess(ResponseContent content) {
                    if (content.isSuccess()) {
                        callback.onInputResult(CODE_SUCCESS, content.getMessage());
                    } else {
                        callback.onInputResult(CODE_FAILURE, content.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            // Exceptions thrown while building or sending the request are reported as CODE_FAILURE
            // rather than propagated out of the key callback.
            e.printStackTrace();
            callback.onInputResult(CODE_FAILURE, e.getMessage());
        }
    }


    private void requestSignHash(Context context, String uuid, String hash, String signHash, InputCallback callback) {
        try {
            SignApi signApi = new SignApi(context);
            signApi.getPkcs7Data(uuid, signHash, hash, new RequestCallBack() {
                @Override
                public void onTimeout(boolean isTime, String msg) {
                    // The base timeout handling runs first, then the failure is reported.
                    super.onTimeout(isTime, msg);
                    callback.onInputResult(CODE_FAILURE, "");
                }

                @Override
                public void onError(int iError, Call call, Exception e) {
                    callback.onInputResult(CODE_FAILURE, e.getMessage());
                }

                @Override
                public void onFail(int code, String message) {
                    callback.onInputResult(CODE_FAILURE, message);
                }

                @Override
                public void onSuccess(ResponseContent content) {
                    if (content.isSuccess()) {
                        try {
                            // Parses the response content as JSON; if the body is malformed, the
                            // caller gets CODE_FAILURE with the parse error.
                            JSONObject jsonObject = new JSONObject(content.getContent());
                            callback.onInputResult(CODE_SUCCESS, jsonObject.optString("pkcs7data"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.onInputResult(CODE_FAILURE, e.getMessage());
                        }
                    } else {
                        callback.onInputResult(CODE_FAILURE, content.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            callback.onInputResult(CODE_FAILURE, e.getMessage());
        }
    }


    private void requestBatchSign(Context context, String certUuid, List<SignHashData> list, int docVersion, InputCallback callback) {
        try {
            GsonBuilder builder = new GsonBuilder();
            Gson gson = builder.disableHtmlEscaping().create();
            String fileHashList = gson.toJson(list);
            Log.e("", fileHashList);
            SignApi signApi = new SignApi(context);
            signApi.signFiles(certUuid, fileHashList, 1, docVersion, new RequestCallBack() {
                @Override
                public void onTimeout(boolean isTime, String msg) {
                    super.onTimeout(isTime, msg);
                    callback.onInputResult(CODE_FAILURE, "");
                }

                @Override
                public void onError(int iError, Call call, Exception e) {
                    callback.onInputResult(CODE_FAILURE, e.getMessage());
                }

                @Override
                public void onFail(int code, String message) {
                    callback.onInputResult(CODE_FAILURE, message);
                }

                @Override
                public void onSuccess(ResponseContent content) {
                    if (content.isSuccess()) {
                        callback.onInputResult(CODE_SUCCESS, content.getMessage());
                    } else {
                        callback.onInputResult(CODE_FAILURE, content.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            callback.onInputResult(CODE_FAILURE, e.getMessage());
        }
    }


    /**
     * 先生成并简析私钥，再向服务端申请证书
     *
     * @param context  上下文
     * @param callback 事件回调
     */
    public void applyCertificate(Context context, SettingCallback callback) {
        // The generated key's public part arrives in onPublicKey. An empty key ends the flow with
        // a creation error; otherwise the public key is sent off to request a certificate.
        KeyManager keyManager = new KeyManager(new KeyManager.KeyCallback() {
            @Override
            public void onPublicKey(String publicKey) {
                if (StringFileUtils.isEmpty(publicKey)) {
                    callback.onSettingResult(CODE_FAILURE, context.getString(R.string.tip_certificate_create_error));
                } else {
                    requestCertificate(context, publicKey, callback);
                }
            }

            @Override
            public void onSignature(String signature) {
            }
        });
        // The progress dialog is shown before key generation starts, and requestCertificate shows
        // it again in onBefore.
        ProgressDialogUtils.getInstance().showDialog(context);
        keyManager.generateKey(context, DeviceUtils.getDeviceId2(context));
    }


    private void requestCertificate(Context context, String publicKey, SettingCallback callback) {
        try {
            CertApi certApi = new CertApi(context);
            certApi.issuePartnerCert(context, publicKey, new RequestCallBack() {
                @Override
                public void onTimeout(boolean isTime, String msg) {
                    callback.onSettingResult(CODE_FAILURE, "");
                }

                @Override
                public void onBefore() {
                    ProgressDialogUtils.getInstance().showDialog(context);
                }

                @Override
                public void onError(int iError, Call call, Exception e) {
                    callback.onSettingResult(CODE_FAILURE, e.getMessage());
                }

                @Override
                public void onFail(int code, String message) {
                    callback.onSettingResult(CODE_FAILURE, message);
                }

                @Override
                public void onSuccess(ResponseContent content) {
                    if (content.isSuccess()) {
                        try {
                            JSONObject obj = new JSONObject(content.getContent());
                            // The private key is committed only once the server's reply carries a
                            // uuid, and it is committed under that certificate UUID; if commitKey
                            // returns false, the caller gets CODE_FAILURE.
                            if (obj.opt("uuid") != null) {
                                String certUuid = obj.opt("uuid").toString();
                                // 使用服务端返回的证书UUID保存私钥
                                if (KeyManager.commitKey(context, certUuid)) {
                                    callback.onSettingResult(CODE_SUCCESS, content.getMessage());
                                } else {
                                    callback.onSettingResult(CODE_FAILURE, "");
                                }
                            }


                        } catch (Exception e) {
                            // Parse or commit exceptions become CODE_FAILURE with the exception
                            // message.
                            callback.onSettingResult(CODE_FAILURE, e.getMessage());
                        }


                    } else {
                        callback.onSettingResult(CODE_FAILURE, content.getMessage());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public interface TimedResultCallback {
        void onTimedResult(int code, String values, long protocolId);
    }

    public interface SmsCallback {
        void onSmsResult(int code, String values);
    }

    public interface SettingCallback {
        void onSettingResult(int code, String values);
    }

    /**
     * Receives both intermediate and final PIN input results, as well as the outcomes of the three
     * sign methods.
     */
    public interface InputCallback {
        void onInputResult(int code, String values);
    }

    public interface CheckCallback {
        void onCheckResult(int code);
    }

    /**
     * Returns the pending callback, which is null before a start call and after a delivery that
     * clears it.
     */
    public SettingCallback getSettingCallback() {
        return settingCallback;
    }

    public InputCallback getInputCallback() {
        return inputCallback;
    }
}
