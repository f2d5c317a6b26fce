/*
 * Sets a new PIN for the key named by the "uuid" extra, using two passes of the same activity. The
 * first pass, started with no pinCode, takes the new PIN and starts a second pass that carries it.
 * The second pass compares its entry with that value and, after the file permission check, calls
 * KeyManager.changePin with the old PIN handed over by the launcher. A non-empty public key from
 * the callback reports 1 through deliverCheckResult and posts PinChangedEvent, which each instance
 * still registered on the bus answers by finishing.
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
import com.branerio.sdk.facesign.base.BaseActivity;
import com.branerio.sdk.facesign.listener.SmartDialogClickListener;
import com.branerio.sdk.facesign.utils.AppSettingsUtils;
import com.branerio.sdk.facesign.utils.KeyManager;
import com.branerio.sdk.facesign.utils.PermissionUtils;
import com.branerio.sdk.facesign.utils.PinKeyboardHelper;
import com.branerio.sdk.facesign.utils.StringFileUtils;
import com.branerio.sdk.facesign.view.MyKeyboardView;
import com.branerio.sdk.facesign.view.PinInputView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PinResetActivity extends BaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
    private MyKeyboardView keyboardView;
    private PinInputView pinInput;
    private KeyManager pinVerifier;

    /**
     * pinCode null marks the first pass; non-null, it is the PIN typed in the first pass, awaiting
     * confirmation. oldPin is the current PIN checked by PinCheckValidActivity.
     */
    public static void start(Context context, String pinCode, String uuid, String oldPin) {
        Intent starter = new Intent();
        starter.setClass(context, PinResetActivity.class);
        starter.putExtra("pinCode", pinCode);
        starter.putExtra("uuid", uuid);
        starter.putExtra("oldpin", oldPin);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setContentView(R.layout.activity_pin_setting);
        initViews();
        // Only onPublicKey is used here; a null or empty key counts as failure, dismisses loading
        // and leaves the screen open after the dialog.
        pinVerifier = new KeyManager(new KeyManager.KeyCallback() {
            @Override
            public void onPublicKey(String data) {
                if(StringFileUtils.isEmpty(data)) {
                    dismissLoading();
                    showDialog(activityContext, "PIN修改失败", getString(R.string.button_ok));
                }else {
                    // Reports success, then PinChangedEvent finishes both reset instances and any
                    // PinCheckValidActivity still open.
                    PinManager.getInstance().deliverCheckResult(1);
                    EventBus.getDefault().post(new PinChangedEvent());
                }
            }

            @Override
            public void onSignature(String data) {

            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(PinChangedEvent message) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Covers the success path, where loading is not dismissed before PinChangedEvent finishes
        // the activity.
        dismissLoading();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void initViews() {
        initTitleBar();
        initTips();
        keyboardView = (MyKeyboardView) findViewById(R.id.keyboard_view);
        pinInput = (PinInputView) findViewById(R.id.pinInput);
        pinInput.setListener(new PinInputView.PinInputListener() {
            @Override
            public void onComplete(StringBuilder pin) {
                String typedPin = pin.toString();
                String firstPin = getIntent().getStringExtra("pinCode");
                if (firstPin == null) {
                    // first entry of the new PIN: open again to confirm it
                    PinResetActivity.start(activityContext, typedPin, getIntent().getStringExtra("uuid"), getIntent().getStringExtra("oldpin"));
                } else {
                    // A mismatch shows tip_pin_check and keeps this second pass open for another
                    // confirmation attempt.
                    if (!firstPin.equals(pinInput.getBuilder().toString())) {
                        showDialog(activityContext, getString(R.string.tip_pin_check), getString(R.string.button_ok));
                        return;
                    } else {
                        // When checkPermissions returns false nothing follows here;
                        // onRequestPermissionsResult below does not call changePin, so the
                        // confirmation has to be completed again.
                        if (PermissionUtils.checkPermissions(PinResetActivity.this, 2, PermissionUtils.filePermissions)) {
                            showLoading(activityContext);
                            // Arguments are the key uuid, the old PIN, then the new PIN; the
                            // result arrives in onPublicKey.
                            pinVerifier.changePin(activityContext, getIntent().getStringExtra("uuid"), getIntent().getStringExtra("oldpin"), firstPin);
                        }
                    }

                }
            }

            @Override
            public void onChanged(StringBuilder pin) {

            }
        });
        new PinKeyboardHelper(this, pinInput, keyboardView);
    }

    /**
     * The pinCode extra picks the tip and button text for each pass; the button is hidden in both,
     * so only its text differs.
     */
    private void initTips() {
        TextView tips = (TextView) findViewById(R.id.tv_tips);
        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText(getString(R.string.title_edit_pin));
        Button btNext = (Button) findViewById(R.id.bt_next);
        btNext.setVisibility(View.GONE);
        if (getIntent().getStringExtra("pinCode") == null) {
            tips.setText(getString(R.string.tips_edit_new_pin));
            btNext.setText(getString(R.string.text_next));
        } else {
            tips.setText(getString(R.string.tips_edit_new_pin_check));
            btNext.setText(getString(R.string.text_finish));
        }
    }

    private void initTitleBar() {
        //标题
        try {
            // An unparseable or null colour is swallowed and the layout's colours stay; a toolbar
            // failure also skips the title colour.
            findViewById(R.id.toolbar).setBackgroundColor(Color.parseColor(SdkManager.navBarColor));
            ((TextView) findViewById(R.id.tv_title)).setTextColor(Color.parseColor(SdkManager.navBarTitleColor));
        } catch (Exception e) {

        }

        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first pass reports 10003 through deliverSettingResult; the second just
                // returns to the first. The system back key is not overridden here, so it reports
                // nothing.
                if (getIntent().getStringExtra("pinCode") == null) {
                    PinManager.getInstance().deliverSettingResult(10003, getString(R.string.text_cancel));
                }
                finish();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 0) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED)
                    return;
            }

        } else if (2 == requestCode) {
            // For request code 2, the first denied result opens a dialog whose confirm button
            // opens the app settings; the return keeps it to one dialog.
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
        }
    }
}
