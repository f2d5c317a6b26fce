/*
 * Drives PIN creation in two passes of the same screen. The first instance, started without a
 * pinCode, collects a six-digit PIN and starts a second instance carrying it; the second asks for
 * the PIN again and compares the two. On a match it needs file permission under request code 2,
 * then KeyManager generates a key from the PIN and returns a public key. That key goes to
 * issueCert when the isReset extra is true and to issuePartnerCert otherwise, and a returned uuid
 * is committed through KeyManager.commitKey. Results go to the PinManager singleton, and
 * finishWithResult posts a FinishEvent so every registered instance, the first pass included,
 * closes together.
 */
package com.branerio.sdk.facesign.pin;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.branerio.sdk.facesign.R;
import com.branerio.sdk.facesign.SdkManager;
import com.branerio.sdk.facesign.api.CertApi;
import com.branerio.sdk.facesign.base.BaseActivity;
import com.branerio.sdk.facesign.listener.SmartDialogClickListener;
import com.branerio.sdk.facesign.model.RequestCallBack;
import com.branerio.sdk.facesign.model.ResponseContent;
import com.branerio.sdk.facesign.utils.ActivityProvider;
import com.branerio.sdk.facesign.utils.KeyManager;
import com.branerio.sdk.facesign.utils.PermissionUtils;
import com.branerio.sdk.facesign.utils.PinKeyboardHelper;
import com.branerio.sdk.facesign.utils.StringFileUtils;
import com.branerio.sdk.facesign.view.MyKeyboardView;
import com.branerio.sdk.facesign.view.PinInputView;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class PinSettingActivity extends BaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    private PinInputView pinInput;

    private MyKeyboardView keyboardView;

    /**
     * Created in onCreate after initViews; its onPublicKey callback is the entry into submitPin
     * from outside, and its onSignature callback does nothing here.
     */
    private KeyManager certificateHelper; // 本地证书生成对象

    /**
     * A null pinCode marks the first pass; isResetPin is forwarded unchanged to the second pass,
     * where it chooses the issuing call.
     */
    public static void start(Context activity, String pinCode, boolean isResetPin) {
        Intent intent = new Intent(activity, PinSettingActivity.class);
        intent.putExtra("pinCode", pinCode);
        intent.putExtra("isReset", isResetPin);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_setting);
        // The isRegistered check avoids a second registration, which EventBus rejects; registering
        // is what lets a FinishEvent close this instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initViews();
        certificateHelper = new KeyManager(new KeyManager.KeyCallback() {
            @Override
            public void onSignature(String signature) {

            }

            @Override
            public void onPublicKey(String publicKey) {
                // An empty public key means key generation failed: loading is closed and it ends
                // here with a dialog; nothing is submitted.
                if (StringFileUtils.isEmpty(publicKey)) {
                    dismissLoading();
                    showDialog(activityContext, getString(R.string.tip_certificate_create_error), getString(R.string.button_ok));
                } else {
                    submitPin(publicKey);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // dismissLoading also closes a loading dialog that is still showing when a FinishEvent
        // ends the screen during a request.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        dismissLoading();
    }

    /**
     * Runs on the main thread for each FinishEvent, so both the first and the confirming instance
     * finish when one result is delivered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(FinishEvent event) {
        finish();
    }

    /**
     * Both branches treat the response identically and differ only in which CertApi issuing call
     * they make.
     */
    private void submitPin(final String publicKey) {
        if (getIntent().getBooleanExtra("isReset", false)) {
            try {
                CertApi.issueCert(this, publicKey, new RequestCallBack() {
                    @Override
                    public void onAfter() {
                        dismissLoading();
                    }

                    @Override
                    public void onBefore() {
                        showLoading(activityContext);
                    }

                    @Override
                    public void onTimeout(final boolean retry, String msg) {
                        // Retry resubmits the same public key without generating a new one, and
                        // only when the retry flag is true; cancel leaves the screen open and
                        // delivers no result.
                        try {
                            showSmartDialog(null, activityContext.getResources().getString(R.string.timeout_msg), "",
                                    activityContext.getResources().getString(R.string.button_cancel),
                                    activityContext.getResources().getString(R.string.retry), new SmartDialogClickListener() {
                                        @Override
                                        public void confirm() {
                                            if (retry) {
                                                submitPin(publicKey);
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
                    public void onError(int code, Call call, Exception e) {
                        //错误码
                        finishWithResult(10004, e.getMessage());
                    }

                    @Override
                    public void onFail(int code, String message) {
                        //错误码
                        finishWithResult(10004, message);
                    }

                    @Override
                    public void onSuccess(ResponseContent response) {
                        if (response.isSuccess()) {
                            try {
                                JSONObject object = new JSONObject(response.getContent());
                                // A successful response without uuid reaches no finishWithResult,
                                // so no result is delivered and the screen stays open.
                                if (object.opt("uuid") != null) {
                                    String uuid = object.opt("uuid").toString();
                                    //存储证书文件
                                    if (KeyManager.commitKey(activityContext, uuid)) {
                                        finishWithResult(1, response.getMessage());
                                    } else {
                                        //错误码
                                        finishWithResult(10004, "证书写入文件出错");
                                    }
                                }
                            } catch (Exception e) {
                                //错误码
                                finishWithResult(10004, e.getMessage());
                            }
                        } else {
                            //错误码
                            finishWithResult(10004, response.getMessage());
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {

                // Taken when isReset is false or absent; its callbacks mirror the reset branch one
                // for one.
                CertApi.issuePartnerCert(this, publicKey, new RequestCallBack() {
                    @Override
                    public void onAfter() {
                        dismissLoading();
                    }

                    @Override
                    public void onBefore() {
                        showLoading(activityContext);
                    }

                    @Override
                    public void onTimeout(final boolean retry, String msg) {
                        try {
                            showSmartDialog(null, activityContext.getResources().getString(R.string.timeout_msg), "",
                                    activityContext.getResources().getString(R.string.button_cancel),
                                    activityContext.getResources().getString(R.string.retry), new SmartDialogClickListener() {
                                        @Override
                                        public void confirm() {
                                            if (retry) {
                                                submitPin(publicKey);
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
                    public void onError(int code, Call call, Exception e) {
                        //错误码
                        finishWithResult(10004, e.getMessage());
                    }

                    @Override
                    public void onFail(int code, String message) {
                        //错误码
                        finishWithResult(10004, message);
                    }

                    @Override
                    public void onSuccess(ResponseContent response) {
                        if (response.isSuccess()) {
                            try {
                                JSONObject object = new JSONObject(response.getContent());
                                if (object.opt("uuid") != null) {
                                    String uuid = object.opt("uuid").toString();
                                    //存储证书文件
                                    if (KeyManager.commitKey(activityContext, uuid)) {
                                        finishWithResult(1, response.getMessage());
                                    } else {
                                        //错误码
                                        finishWithResult(10004, "证书写入文件出错");
                                    }
                                }
                            } catch (Exception e) {
                                //错误码
                                finishWithResult(10004, e.getMessage());
                            }
                        } else {
                            //错误码
                            finishWithResult(10004, response.getMessage());
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void finishWithResult(int code, String status) {
        // Delivers the result first, then posts FinishEvent; it never calls finish itself and
        // relies on the onMessage subscription of each registered instance.
        PinManager.getInstance().deliverSettingResult(code, status);
        FinishEvent event = new FinishEvent();
        EventBus.getDefault().post(event);
    }

    /**
     * Takes a View so it can serve as a click handler. A 4-digit entry shows tip_pin_length, while
     * 6 digits pass the builder's text on.
     */
    public void doNext(View view) {
        if (pinInput.getBuilder().length() < 6) {
            showDialog(activityContext, getString(R.string.tip_pin_length), getString(R.string.button_ok));
        } else {
            doNext(pinInput.getBuilder().toString());
        }
    }

    private void doNext(String pinCode) {
        // With no saved PIN this is the first pass and starts a confirming instance; otherwise the
        // typed PIN must equal the first one exactly before a key is generated.
        String savePin = getIntent().getStringExtra("pinCode");
        if (savePin == null) {
            // The first instance stays open behind the second, so backing out of the confirmation
            // returns to it.
            start(activityContext, pinCode, getIntent().getBooleanExtra("isReset", false));
        } else {
            if (!savePin.equals(pinCode)) {
                showDialog(activityContext, getString(R.string.tip_pin_check), getString(R.string.button_ok));
            } else {
                // When permission is not yet granted nothing more happens here. Key generation
                // resumes in onRequestPermissionsResult under the same request code 2.
                if (PermissionUtils.checkPermissions(this, 2, PermissionUtils.filePermissions)) {
                    // This loading is closed by onPublicKey when key generation fails; otherwise
                    // submitPin's request callbacks take over showing and closing it.
                    showLoading(this);
                    certificateHelper.generateKey(this, pinCode);
                }
            }
        }
    }

    @Override
    public void initViews() {
        setupToolbar();
        setupTips();
        keyboardView = (MyKeyboardView) findViewById(R.id.keyboard_view);
        pinInput = (PinInputView) findViewById(R.id.pinInput);
        // Completing the PIN calls doNext directly, which is why the next button can stay hidden.
        pinInput.setListener(new PinInputView.PinInputListener() {
            @Override
            public void onPinChanged(StringBuilder pinStr) {
            }

            @Override
            public void onPinComplete(StringBuilder pinStr) {
                doNext(pinStr.toString());
            }
        });
        // The helper is created with pinInput and keyboardView and is not stored.
        new PinKeyboardHelper(this, pinInput, keyboardView);
    }

    private void setupTips() {
        TextView textView = (TextView) findViewById(R.id.tv_tips);
        Button nextButton = (Button) findViewById(R.id.bt_next);
        // The button is hidden on both passes; its text is still set below according to the pass.
        nextButton.setVisibility(View.GONE);
        String savePin = getIntent().getStringExtra("pinCode");
        if (savePin == null) {
            textView.setText(getString(R.string.tips_setting_pin));
            nextButton.setText(getString(R.string.text_next));
        } else {
            textView.setText(getString(R.string.tips_setting_pin_check));
            nextButton.setText(getString(R.string.text_finish));
        }
    }

    private void setupToolbar() {
        try {
            // A bad or null color string throws and leaves the layout colors; the back listener
            // below is set outside the try so it is always attached.
            findViewById(R.id.toolbar).setBackgroundColor(Color.parseColor(SdkManager.navBarColor));
            ((TextView) findViewById(R.id.tv_title)).setTextColor(Color.parseColor(SdkManager.navBarTitleColor));
        } catch (Exception ignored) {
        }
        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first pass reports 10003 with the cancel text; the confirming pass just
                // closes and returns to the first.
                String savePin = getIntent().getStringExtra("pinCode");
                if (savePin == null) {
                    PinManager.getInstance().deliverSettingResult(10003, getString(R.string.text_cancel));
                }
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Mirrors the toolbar back arrow, so both ways out report the same result.
        String savePin = getIntent().getStringExtra("pinCode");
        if (savePin == null) {
            PinManager.getInstance().deliverSettingResult(10003, getString(R.string.text_cancel));
        }
        super.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 2:
                boolean isGranted = true;
                // A single denied result makes the whole request count as denied.
                for (int result : grantResults) {
                    if (PackageManager.PERMISSION_GRANTED != result) {
                        isGranted = false;
                    }
                }
                if (!isGranted) {
                    // On denial the user may open the system settings; no result is delivered and
                    // the screen stays open.
                    showSmartDialog(activityContext, getString(R.string.dialog_title), getString(R.string.tip_file_permisson), getString(R.string.button_cancel), getString(R.string.button_ok), new SmartDialogClickListener() {
                        @Override
                        public void confirm() {
                            ActivityProvider.openSettings(activityContext);
                        }

                        @Override
                        public void cancel() {
                        }
                    });
                } else {
                    showLoading(this);
                    // The PIN is read from pinInput because the permission callback carries no
                    // PIN.
                    certificateHelper.generateKey(this, pinInput.getBuilder().toString());
                }
                break;
        }
    }

}
