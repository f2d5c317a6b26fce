/*
 * Collects a PIN, uses it to sign a hash with a locally stored key, then asks the server for
 * PKCS#7 data and returns it through PinManager. The screen starts either from a SignSerial, which
 * supplies the cert uuid and the file hashes, or from a bare uuid plus originHash. Tapping the
 * confirm view checks file permissions with request code 2, shows loading and calls
 * KeyManager.signData. When checkPermissions returns false, the same step runs from
 * onRequestPermissionsResult once every result comes back granted. KeyManager's onSignature
 * callback either rejects the PIN or passes the signature to requestSign, whose result is
 * delivered before the screen closes.
 */
package com.branerio.sdk.facesign.pin;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.TextView;

import com.branerio.sdk.facesign.R;
import com.branerio.sdk.facesign.api.SignApi;
import com.branerio.sdk.facesign.base.BaseActivity;
import com.branerio.sdk.facesign.listener.SmartDialogClickListener;
import com.branerio.sdk.facesign.model.JumpSignEvent;
import com.branerio.sdk.facesign.model.RequestCallBack;
import com.branerio.sdk.facesign.model.ResponseContent;
import com.branerio.sdk.facesign.model.SignHashData;
import com.branerio.sdk.facesign.model.SignSerial;
import com.branerio.sdk.facesign.utils.AppSettingsUtils;
import com.branerio.sdk.facesign.utils.KeyManager;
import com.branerio.sdk.facesign.utils.PermissionUtils;
import com.branerio.sdk.facesign.utils.PinKeyboardHelper;
import com.branerio.sdk.facesign.view.MyKeyboardView;
import com.branerio.sdk.facesign.view.PinInputView;

import java.util.ArrayList;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class PinInputActivity extends BaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    private MyKeyboardView keyboardView;
    private TextView fileNameView;
    private TextView cancelView;
    private TextView sureView;
    private PinInputView pinInput;
    private KeyManager pinVerifier;
    private SignApi signRequester;
    /**
     * Only ever cleared in this file; its size, 0 after each clear, is what picks the index into
     * the hash list.
     */
    private ArrayList<SignHashData> signHashes = new ArrayList<>();
    /**
     * Filled from the intent in onCreate; when signSerial is non-null its cert uuid takes priority
     * over uuid at every use below.
     */
    private SignSerial signSerial = null;
    private String uuid = null;
    private String originHash = null;

    /**
     * The SignSerial is read back with getSerializableExtra, so it must travel as a Serializable
     * under "data".
     */
    public static void start(Context context, SignSerial signSerial, String signCertUuid) {
        Intent starter = new Intent(context, PinInputActivity.class);
        starter.putExtra("data", signSerial);
        starter.putExtra("signSerial", signCertUuid);
        context.startActivity(starter);
    }

    /**
     * In this route originHash is both the data signed and the hash sent with the server request.
     */
    public static void startWithUuid(Context context, String uuid, String originHash) {
        Intent starter = new Intent(context, PinInputActivity.class);
        starter.putExtra("uuid", uuid);
        starter.putExtra("originHash", originHash);
        context.startActivity(starter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_input);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        signRequester = new SignApi(this);
        signHashes.clear();
        signSerial = (SignSerial) getIntent().getSerializableExtra("data");

        // When launched through start, neither extra is set, so both stay null and the SignSerial
        // drives every later choice.
        uuid = getIntent().getStringExtra("uuid");
        originHash = getIntent().getStringExtra("originHash");
        // A non-empty hash list or a uuid is required. Without either, 10004 with tip_no_param is
        // reported and the screen closes.
        if ((signSerial == null || signSerial.getFileSignHashTransferList() == null || signSerial.getFileSignHashTransferList().size() == 0) && uuid == null) {
            PinManager.getInstance().deliverInputResult(10004, getString(R.string.tip_no_param));
            finish();
            return;
        }
        // initViews runs before pinVerifier exists; pinVerifier is only used from click and
        // permission callbacks, which fire after onCreate returns.
        initViews();

        // Only onSignature matters here: a null signature counts as a wrong PIN, so loading is
        // dismissed and the input cleared for a new try, while a value goes on to the server
        // request with loading still shown.
        pinVerifier = new KeyManager(new KeyManager.KeyCallback() {
            @Override
            public void onPublicKey(String data) {

            }

            @Override
            public void onSignature(String data) {
                if(data == null) {
                    dismissLoading();
                    showDialog(activityContext, getString(R.string.tips_wrong_pin), getString(R.string.button_ok));
                    pinInput.clearInput();
                }else {
                    requestSign(data);
                }
            }
        });
    }

    @Override
    public void initViews() {
        fileNameView = (TextView) findViewById(R.id.tv_file_name);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        sureView = (TextView) findViewById(R.id.tv_sure);
        keyboardView = (MyKeyboardView) findViewById(R.id.keyboard_view);
        pinInput = (PinInputView) findViewById(R.id.pinInput);
        new PinKeyboardHelper(this, pinInput, keyboardView);
        // Sends the same code and message as onBackPressed, so both exits report one result.
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PinManager.getInstance().deliverInputResult(10003, "用户取消签署");
                finish();
            }
        });

        // The jump control is hidden, so the listener below, which reports 2001 through
        // deliverInputUpdate without closing the screen, is not reachable by tapping while it
        // stays gone.
        findViewById(R.id.tv_jump).setVisibility(View.GONE);

        findViewById(R.id.tv_jump).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PinManager.getInstance().deliverInputUpdate(2001, null);
            }
        });

        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pinInput.getBuilder();
                // Request code 2 routes a later permission answer to onRequestPermissionsResult,
                // which repeats this signing step.
                if (PermissionUtils.checkPermissions(PinInputActivity.this, 2, PermissionUtils.filePermissions)) {
                    showLoading(PinInputActivity.this);
                    // The key id is the SignSerial's cert uuid when present, else the uuid extra;
                    // requestSign makes the same choice.
                    if (KeyManager.keyExists(PinInputActivity.this, signSerial != null ? signSerial.getSignCertUuid() : uuid)) {
                        signHashes.clear();
                        // signHashes was just cleared, so signHashes.size() is 0 and the
                        // SignSerial route signs the hash at index 0 of the transfer list; the
                        // uuid route signs originHash. The result arrives through onSignature.
                        pinVerifier.signData(PinInputActivity.this, signSerial != null ? signSerial.getSignCertUuid() : uuid, pinInput.getBuilder().toString(), signSerial != null ? signSerial.getFileSignHashTransferList().get(signHashes.size()).getHash() : originHash, pinInput);
                    } else {
                        // No callback follows when the key is absent, so loading is dismissed here
                        // before the dialog.
                        dismissLoading();
                        showDialog(activityContext, getString(R.string.tip_lack_key), getString(R.string.button_ok));
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        PinManager.getInstance().deliverInputResult(10003, "用户取消签署");
        super.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any denied entry shows the settings dialog and returns; only when every result is
        // granted does the confirm step run here, with the same key and hash choice. An empty
        // results array passes the loop and also signs.
        if (2 == requestCode) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    showSmartDialog(activityContext, getString(R.string.dialog_title), getString(R.string.tip_file_permisson), getString(R.string.button_cancel), getString(R.string.button_ok), new SmartDialogClickListener() {
                        @Override
                        public void confirm() {
                            AppSettingsUtils.openSettings(activityContext);
                        }

                        @Override
                        public void cancel() {

                        }
                    });
                    return;
                }
            }
            showLoading(this);
            if (KeyManager.keyExists(PinInputActivity.this, signSerial != null ? signSerial.getSignCertUuid() : uuid)) {
                signHashes.clear();
                pinVerifier.signData(this, signSerial != null ? signSerial.getSignCertUuid() : uuid, pinInput.getBuilder().toString(), signSerial != null ? signSerial.getFileSignHashTransferList().get(signHashes.size()).getHash() : originHash, pinInput);
            } else {
                dismissLoading();
                showDialog(activityContext, getString(R.string.tip_lack_key), getString(R.string.button_ok));
            }
        }
    }

    /**
     * serialNumber is the signature from onSignature. onAfter dismisses loading. Error and failure
     * report 10004 with the exception message or the server text. Success reports 1 with
     * pkcs7data, or 10004 when the body is not JSON or the response is flagged unsuccessful. Every
     * path closes the activity.
     */
    private void requestSign(String serialNumber) {
        try {
            signRequester.getPkcs7Data(signSerial != null ? signSerial.getSignCertUuid() : uuid, serialNumber, originHash, new RequestCallBack() {
                @Override
                public void onAfter() {
                    dismissLoading();
                }

                @Override
                public void onError(int requesCode, Call call, Exception e) {
                    PinManager.getInstance().deliverInputResult(10004, e.getMessage());
                    PinInputActivity.this.finish();
                }

                @Override
                public void onFail(int requesCode, String data) {
                    PinManager.getInstance().deliverInputResult(10004, data);
                    PinInputActivity.this.finish();
                }

                @Override
                public void onSuccess(ResponseContent response) {
                    if (response.isSuccess()) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.getContent());
                            // optString returns an empty string when pkcs7data is missing, so such
                            // a success body still reports 1.
                            String data = jsonObject.optString("pkcs7data");
                            PinManager.getInstance().deliverInputResult(1, data);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            PinManager.getInstance().deliverInputResult(10004, e.getMessage());
                        }
                    } else {
                        PinManager.getInstance().deliverInputResult(10004, response.getMessage());
                    }
                    PinInputActivity.this.finish();
                }
            });
        } catch (Exception e) {
            // Anything thrown while building or sending the request reports 10004, like the
            // callback failures.
            e.printStackTrace();
            PinManager.getInstance().deliverInputResult(10004, e.getMessage());
            finish();
        }

    }

    /**
     * A JumpSignEvent on the default bus closes this screen without delivering a result from here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(JumpSignEvent event) {
        finish();
    }
}
