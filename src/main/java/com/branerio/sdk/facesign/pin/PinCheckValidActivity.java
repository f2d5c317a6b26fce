/*
 * Verifies the current PIN for the key named by the "uuid" extra before that PIN can be changed.
 * When the on-screen keyboard fills the PinInputView, the typed PIN is checked with
 * KeyManager.verifyKey. A match opens PinResetActivity with the uuid and the verified PIN, then
 * closes this screen. A mismatch shows an error dialog and keeps the screen open. Leaving by the
 * back key or by the title bar's back control reports 10003 through PinManager.deliverCheckResult,
 * and a PinChangedEvent on the default EventBus closes the screen while it is registered between
 * onCreate and onDestroy.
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
import android.widget.TextView;

import com.branerio.sdk.facesign.R;
import com.branerio.sdk.facesign.SdkManager;
import com.branerio.sdk.facesign.base.BaseActivity;
import com.branerio.sdk.facesign.listener.SmartDialogClickListener;
import com.branerio.sdk.facesign.utils.AppSettingsUtils;
import com.branerio.sdk.facesign.utils.KeyManager;
import com.branerio.sdk.facesign.utils.PinKeyboardHelper;
import com.branerio.sdk.facesign.view.MyKeyboardView;
import com.branerio.sdk.facesign.view.PinInputView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PinCheckValidActivity extends BaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
    private MyKeyboardView keyboardView;
    private PinInputView pinInput;
    private KeyManager pinVerifier;

    /**
     * The uuid selects the stored key, and it is read back from the intent on every completed
     * entry, so a null uuid is passed to verifyKey as it is.
     */
    public static void start(Context context, String uuid) {
        Intent starter = new Intent();
        starter.setClass(context, PinCheckValidActivity.class);
        starter.putExtra("uuid", uuid);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_old);
        // Guarded because EventBus rejects registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Dismisses any loading indicator raised through BaseActivity so it does not outlive the
        // window.
        dismissLoading();
    }

    @Override
    public void onBackPressed() {
        // Uses the same code as the title-bar back control, so both ways out give the caller one
        // result.
        PinManager.getInstance().deliverCheckResult(10003);
        super.onBackPressed();
    }

    @Override
    public void initViews() {
        initTitleBar();
        keyboardView = (MyKeyboardView) findViewById(R.id.dialog_grid);
        pinVerifier = new KeyManager();
        pinInput = (PinInputView) findViewById(R.id.pinInput);
        // onComplete fires once the input view holds a full PIN; onChanged is empty, so partial
        // input triggers nothing.
        pinInput.setListener(new PinInputView.PinInputListener() {
            @Override
            public void onComplete(StringBuilder pin) {
                // The uuid is re-read from the launching intent each time rather than kept in a
                // field.
                boolean success = pinVerifier.verifyKey(activityContext, getIntent().getStringExtra("uuid"), pin.toString());
                if (success) {
                    // pinCode is passed as null so PinResetActivity opens in its first-entry mode;
                    // the verified PIN travels as oldPin for its later changePin call.
                    PinResetActivity.start(activityContext, null, getIntent().getStringExtra("uuid"), pin.toString());
                    PinCheckValidActivity.this.finish();
                } else {
                    // On a mismatch the screen stays open for another try.
                    showDialog(activityContext, "PIN码错误", getString(R.string.button_ok));
                }
            }

            @Override
            public void onChanged(StringBuilder pin) {

            }
        });
        // The helper is not stored; it takes both views, so it must be built after they are looked
        // up above.
        new PinKeyboardHelper(this, pinInput, keyboardView);
    }

    private void initTitleBar() {
        //标题
        try {
            // If either SdkManager colour string is null or cannot be parsed, the exception is
            // swallowed and the layout's own colours stay; a failure on the toolbar also skips the
            // title colour.
            findViewById(R.id.toolbar).setBackgroundColor(Color.parseColor(SdkManager.navBarColor));
            ((TextView) findViewById(R.id.tv_title)).setTextColor(Color.parseColor(SdkManager.navBarTitleColor));
        } catch (Exception e) {

        }

        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PinManager.getInstance().deliverCheckResult(10003);
                finish();
            }
        });
    }

    /**
     * Runs on the main thread; PinResetActivity posts this event after a successful PIN change.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(PinChangedEvent message) {
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For request code 2, the first denied result opens a dialog whose confirm button opens
        // the app settings, and the return stops the loop so only one dialog appears.
        if (requestCode == 0) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED)
                    return;
            }

        } else if (2 == requestCode) {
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
