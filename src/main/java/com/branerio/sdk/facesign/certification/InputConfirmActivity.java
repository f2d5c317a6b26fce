/*
 * Shows the holder's name and ID number, prefilled from the launching intent, and lets the user
 * edit them. After a confirmation dialog it submits them with a base64 photo through
 * IdComparisonRequest. A successful comparison starts face verification through FaceCertification,
 * whose outcomes are passed to FaceCertificationManager.notifyResult with a result constant and a
 * numeric code. The loading dialog and the confirm button's enabled state follow each request
 * phase. The screen registers with the default EventBus in onCreate, unregisters in onDestroy, and
 * finishes when a CloseEvent arrives.
 */
package com.branerio.sdk.facesign.certification;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.branerio.sdk.facesign.R;
import com.branerio.sdk.facesign.SdkManager;
import com.branerio.sdk.facesign.base.BaseActivity;
import com.branerio.sdk.facesign.listener.SmartDialogClickListener;
import com.branerio.sdk.facesign.model.IDInfoModel;
import com.branerio.sdk.facesign.model.PersonAuthInfo;
import com.branerio.sdk.facesign.model.RequestCallBack;
import com.branerio.sdk.facesign.model.ResponseContent;
import com.branerio.sdk.facesign.utils.StringFileUtils;
import com.webank.wbcloudfaceverify2.ui.FaceVerifyStatus;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InputConfirmActivity extends BaseActivity {

    private Button confirmButton;
    private EditText nameEdit;
    private EditText idEdit;

    private IDInfoModel idInfo;
    /**
     * Stays null unless both the "id" and "photo" extras were supplied, and validateAndSubmit only
     * sends a request when it is set.
     */
    private String photoBase64 = null;
    private IdComparisonRequest requester;

    /**
     * The "id" and "photo" extras must both be non-null to be used; otherwise the name and ID come
     * from "info".
     */
    public static void start(Context context, IDInfoModel idinfo, String photoBase64, PersonAuthInfo authInfo) {
        Intent intent = new Intent(context, InputConfirmActivity.class);
        intent.putExtra("id", idinfo);
        intent.putExtra("photo", photoBase64);
        intent.putExtra("info", authInfo);
        // Passing only authInfo leaves photoBase64 null, so the screen can show the data but any
        // submission ends in the error dialog.
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_confirm);

        requester = new IdComparisonRequest();
        if (getIntent().getSerializableExtra("id") != null && getIntent().getStringExtra("photo") != null) {
            this.idInfo = (IDInfoModel) getIntent().getSerializableExtra("id");
            this.photoBase64 = getIntent().getStringExtra("photo");
        } else {
            this.idInfo = new IDInfoModel();

            PersonAuthInfo authInfo = (PersonAuthInfo) getIntent().getSerializableExtra("info");

            if (authInfo == null) {
                // With no usable extras, onCreate stops here, before registering for events or
                // binding the views.
                return;
            }
            idInfo.setName(authInfo.getPersonName());
            idInfo.setCertid(authInfo.getIdNo());
        }

        // The isRegistered guard keeps a recreated or repeated call from registering twice, which
        // EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        this.initViews();
    }

    @Override
    public void initViews() {
        this.confirmButton = findViewById(R.id.confirm_btn);
        this.applyTheme();

        this.nameEdit = findViewById(R.id.et_name);
        this.idEdit = findViewById(R.id.et_identity);
        // Null or empty model values become "", so the fields start blank rather than showing a
        // null value.
        this.nameEdit.setText(StringFileUtils.isEmpty(idInfo.getName()) ? "" : idInfo.getName());
        this.idEdit.setText(StringFileUtils.isEmpty(idInfo.getCertid()) ? "" : idInfo.getCertid());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            // Unregistering here stops the bus from keeping a reference to the destroyed activity
            // or delivering CloseEvent to it.
            EventBus.getDefault().unregister(this);
        }
        this.dismissLoading();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(CloseEvent closeEvent) {
        // Delivered on the main thread, so finish() can be called directly from whichever thread
        // posted the event.
        finish();
    }

    private void applyTheme() {
        try {
            // Color.parseColor throws on a null or malformed color string, and the cast below
            // throws if the button background is not a GradientDrawable; either failure skips the
            // rest of the theming.
            findViewById(R.id.toolbar).setBackgroundColor(Color.parseColor(SdkManager.navBarColor));

            TextView titleTv = findViewById(R.id.tv_title);
            titleTv.setTextColor(Color.parseColor(SdkManager.navBarTitleColor));

            GradientDrawable gd = (GradientDrawable) findViewById(R.id.confirm_btn).getBackground();
            gd.setStroke((int) getResources().getDimension(R.dimen.line_height), Color.parseColor(SdkManager.navBarColor));
            ((Button) findViewById(R.id.confirm_btn)).setTextColor(Color.parseColor(SdkManager.navBarColor));
        } catch (Exception e) {
            // ignore
        }

        // Set outside the try, so the back control works even when theming fails.
        findViewById(R.id.rl_goback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void doConfirm(View view) {
        // Both fields must be non-empty before the confirmation dialog is shown; otherwise a toast
        // asks for the missing input.
        if (StringFileUtils.isEmpty(nameEdit.getText()) || StringFileUtils.isEmpty(idEdit.getText())) {
            Toast.makeText(activityContext, getString(R.string.tip_input_name_idcard), Toast.LENGTH_SHORT).show();
            return;
        }

        showDialog(activityContext, String.format(getString(R.string.tip_dialog_name_idcard), nameEdit.getText(), idEdit.getText()), getString(R.string.button_ok), new SmartDialogClickListener() {
            @Override
            public void confirm() {
                // The text is read again when the user confirms, so the submitted values are
                // whatever the fields hold at that moment.
                validateAndSubmit(nameEdit.getText().toString(), idEdit.getText().toString());
            }

            @Override
            public void cancel() {

            }
        });
    }

    private void validateAndSubmit(String name, String idCardNumber) {
        if (name == null || name.length() == 0) return;
        if (idCardNumber == null || idCardNumber.length() == 0) {
            showDialog(activityContext, getString(R.string.error_null_idcard), getString(R.string.button_ok));
            return;
        }

        // A lowercase check character is uppercased before submission, e.g. "123x" becomes "123X".
        if (idCardNumber.contains("x")) {
            idCardNumber = idCardNumber.replace('x', 'X');
        }

        // The button is disabled and loading shown before the photo check; the else branch
        // restores both before showing its error.
        confirmButton.setEnabled(false);
        showLoading(this);

        if (this.photoBase64 != null) {
            submitCertify(name, idCardNumber);
        } else {
            dismissLoading();
            confirmButton.setEnabled(true);
            showDialog(activityContext, getString(R.string.error_data), getString(R.string.button_ok), new SmartDialogClickListener() {
                @Override
                public void confirm() {
                    finish();
                }

                @Override
                public void cancel() {

                }
            });
        }
    }

    private void submitCertify(final String name, final String idcard) {
        try {
            // The photo sent is the one captured in onCreate; any exception thrown while starting
            // the request is swallowed by the outer catch.
            requester.compareId(this, name, idcard, this.photoBase64, new RequestCallBack() {
                @Override
                public void onError(int errId, Call call, Exception e) {
                    dismissLoading();
                    showDialog(activityContext, e.getMessage(), getString(R.string.button_ok));
                }

                @Override
                public void onFail(int errId, String errMessage) {
                    dismissLoading();
                    showDialog(activityContext, errMessage, getString(R.string.button_ok));
                }

                @Override
                public void onBefore() {
                    // onBefore and onAfter bracket the request, so the button is re-enabled
                    // through onAfter rather than in the error and failure handlers.
                    confirmButton.setEnabled(false);
                }

                @Override
                public void onAfter() {
                    confirmButton.setEnabled(true);
                }

                @Override
                public void onTimeout(final boolean retry, String msg) {
                    try {
                        dismissLoading();
                        showDialog(null, activityContext.getResources().getString(R.string.timeout_msg), activityContext.getResources().getString(R.string.cancel), activityContext.getResources().getString(R.string.retry), new SmartDialogClickListener() {
                            @Override
                            public void confirm() {
                                // Only a retryable timeout resubmits, with the same name, ID
                                // number and photo; the retry does not show the loading dialog
                                // again.
                                if (retry) {
                                    submitCertify(name, idcard);
                                }
                            }

                            @Override
                            public void cancel() {
                            }
                        });
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onSuccess(ResponseContent responseContent) {
                    // A transport success can still carry a business failure, and in that case its
                    // message is shown and face verification is not started.
                    if (responseContent.isSuccess()) {
                        startFaceVerify(name, idcard);
                        confirmButton.setEnabled(true);
                        dismissLoading();
                    } else {
                        dismissLoading();
                        showDialog(activityContext, responseContent.getMessage(), getString(R.string.button_ok));
                    }

                }
            });
        } catch (Exception e) {
        }
    }

    private void startFaceVerify(String name, String idcard) {
        // Runs face verification in advanced mode with the confirmed name and ID number; its
        // callbacks drive the loading dialog and report every outcome to FaceCertificationManager.
        FaceCertification.getInstance().verify(activityContext, name, idcard, FaceCertification.WEBANK_TYPE, FaceVerifyStatus.Mode.ADVANCED,
                new FaceCertification.LoginCallback() {
                    @Override
                    public void onLoadingShow() {
                        confirmButton.setEnabled(false);
                        showLoading(InputConfirmActivity.this);
                    }

                    @Override
                    public void onLoadingHide() {
                        confirmButton.setEnabled(true);
                        dismissLoading();
                    }

                    @Override
                    public void onError(int errId, String errDesc) {
                        // Errors and failures are both reported as RESULT_UNKNOWN with code 10004
                        // and the description.
                        FaceCertificationManager.getInstance().notifyResult(FaceCertificationManager.RESULT_UNKNOWN, 10004, errDesc);
                    }

                    @Override
                    public void onFail(int faceId, String errDesc) {
                        FaceCertificationManager.getInstance().notifyResult(FaceCertificationManager.RESULT_UNKNOWN, 10004, errDesc);
                    }

                    @Override
                    public void onSuccess(String certifyId) {
                        // Success reports code 10004 with the certify ID in place of a
                        // description.
                        FaceCertificationManager.getInstance().notifyResult(FaceCertificationManager.SUCCESS, 10004, certifyId);
                    }

                    @Override
                    public void onCodeResult(int code, String desc) {
                        // Code results are reported as RESULT_UNKNOWN under code 10003 with the
                        // given description.
                        FaceCertificationManager.getInstance().notifyResult(FaceCertificationManager.RESULT_UNKNOWN, 10003, desc);
                    }
                });
    }

}
