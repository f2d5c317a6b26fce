/*
 * Runs the SMS-code step of the PIN flow. On creation it asks the server, through CertApi, to send
 * a code for the voucherId given to start, then lets the user type the code and submits it for
 * validation. The uuid returned by the send request is state shared with the validation call, so
 * the next button refuses to verify until a send has succeeded. A 60-second CountDownHelper keeps
 * the resend label disabled while it runs. Exits report to the PinManager singleton: 1 with the
 * validated uuid on success, or 10003 with null when the user backs out.
 */
package com.branerio.sdk.facesign.pin;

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
import com.branerio.sdk.facesign.api.CertApi;
import com.branerio.sdk.facesign.base.BaseActivity;
import com.branerio.sdk.facesign.model.RequestCallBack;
import com.branerio.sdk.facesign.model.ResponseContent;
import com.branerio.sdk.facesign.utils.CountDownHelper;
import com.branerio.sdk.facesign.utils.StringFileUtils;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class PinSMSActivity extends BaseActivity {

    private TextView codeText;
    private EditText codeInput;
    private Button nextButton;
    private CountDownHelper countDownTimer;

    private CertApi sdkApi;
    /**
     * Set from the send response and passed back with the typed code in verifyCode; it stays null
     * until a send succeeds.
     */
    private String uuid;

    /**
     * voucherId is read back from the intent on every send and every verify, so it must be
     * supplied here.
     */
    public static void start(Context context, String voucherId) {
        Intent intent = new Intent(context, PinSMSActivity.class);
        intent.putExtra("voucherId", voucherId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_sms);
        sdkApi = new CertApi(activityContext);
        // initViews runs before the first request because the countdown callbacks write to
        // codeText, which is looked up there.
        initViews();
        requestCode(getIntent().getStringExtra("voucherId"));
    }

    private void applyTheme() {
        try {
            // Colors come from SdkManager strings. A bad or null color string, or a button
            // background that is not a GradientDrawable, throws, and the rest of the theming is
            // skipped, leaving the layout defaults.
            findViewById(R.id.toolbar).setBackgroundColor(Color.parseColor(SdkManager.navBarColor));
            ((TextView) findViewById(R.id.tv_title)).setTextColor(Color.parseColor(SdkManager.navBarTitleColor));
    
            GradientDrawable gd = (GradientDrawable) findViewById(R.id.bt_next).getBackground();
            gd.setStroke((int)getResources().getDimension(R.dimen.line_height), Color.parseColor(SdkManager.navBarColor));
            ((Button)findViewById(R.id.bt_next)).setTextColor(Color.parseColor(SdkManager.navBarColor));

        } catch (Exception e) {}
        // Registered outside the try so the back arrow works even when theming fails; like the
        // system back key, it reports 10003 with no value.
        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PinManager.getInstance().deliverSmsResult(10003, null);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        PinManager.getInstance().deliverSmsResult(10003, null);
        super.onBackPressed();
    }

    @Override
    public void initViews() {
        super.initViews();

        applyTheme();

        nextButton = (Button) findViewById(R.id.bt_next);
        codeText = (TextView) findViewById(R.id.tv_code);
        codeInput = (EditText) findViewById(R.id.et_code);

        // Tapping the code label resends. The label is disabled while the countdown runs, so a
        // resend is possible only after the countdown ends or after a failed send re-enables it.
        codeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCode(getIntent().getStringExtra("voucherId"));
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null uuid means no send has succeeded yet, so there is nothing to validate the
                // code against.
                if (uuid == null) {
                    showDialog(activityContext, getString(R.string.tip_get_code), getString(R.string.button_ok));
                } else {

                    String code = codeInput.getText().toString();
                    if (StringFileUtils.isEmpty(code)) {
                        showDialog(activityContext, getString(R.string.hint_input_rev_code), getString(R.string.button_ok));
                    } else {
                        verifyCode(code);
                    }
                }
            }
        });
    }

    /**
     * 校验验证码
     */
    private void verifyCode(String code) {
        try {
            // The server checks the typed code against uuid and the voucher; loading is shown in
            // onBefore and closed in onAfter around the call.
            sdkApi.validateSmsCode(uuid, code, getIntent().getStringExtra("voucherId"), new RequestCallBack() {
                @Override
                public void onTimeout(boolean retry, String msg) {
                    showDialog(activityContext, msg, getString(R.string.button_ok));
                }

                @Override
                public void onAfter() {
                    dismissLoading();
                }

                @Override
                public void onBefore() {
                    showLoading(activityContext);
                }

                @Override
                public void onError(int code, Call call, Exception e) {
                    showDialog(activityContext, e.getMessage(), getString(R.string.button_ok));
                }

                @Override
                public void onFail(int code, String message) {
                    showDialog(activityContext, message, getString(R.string.button_ok));
                }

                @Override
                public void onSuccess(ResponseContent response) throws JSONException {
                    if (response.isSuccess()) {
                        try {
                            JSONObject object = new JSONObject(response.getContent());
                            // Only a response carrying smsCodeValidUuid delivers 1 and closes the
                            // screen; a successful response without it leaves the screen open with
                            // no message.
                            if (object.opt("smsCodeValidUuid") != null) {
                                String smsCodeValidUuid = object.opt("smsCodeValidUuid").toString();
                                PinManager.getInstance().deliverSmsResult(1, smsCodeValidUuid);
                                finish();
                            }
                        } catch (Exception e) {
                            showDialog(activityContext, e.getMessage(), getString(R.string.button_ok));
                        }
                    } else {
                        showDialog(activityContext, response.getMessage(), getString(R.string.button_ok));
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取验证码
     */
    private void requestCode(String voucherId) {
        try {
            // 60000 ms in total with 1000 ms ticks; a tick with 45000 ms left puts 45 into the
            // label format.
            countDownTimer = new CountDownHelper(1000 * 60, 1000);
            countDownTimer.setListener(new CountDownHelper.TimerCallback() {
                @Override
                public void onTick(long millis) {
                    codeText.setText(String.format(getResources().getString(R.string.bt_code_count), millis / 1000));
                }

                @Override
                public void onFinished() {
                    codeText.setText(getResources().getString(R.string.bt_code));
                    codeText.setEnabled(true);
                }
            });
            if (countDownTimer != null) {
                codeText.setEnabled(false);
                countDownTimer.start();
            }

            sdkApi.requestSmsCode(voucherId, new RequestCallBack() {
                @Override
                public void onTimeout(boolean retry, String msg) {
                    showDialog(activityContext, msg, getString(R.string.button_ok));
                }

                @Override
                public void onError(int code, Call call, Exception e) {
                    showDialog(activityContext, e.getMessage(), getString(R.string.button_ok));
                }

                @Override
                public void onFail(int code, String message) {
                    showDialog(activityContext, message, getString(R.string.button_ok));
                }

                @Override
                public void onSuccess(ResponseContent response) {
                    if (response.isSuccess()) {
                        try {
                            JSONObject object = new JSONObject(response.getContent());
                            // optString with a null fallback keeps uuid null when the field is
                            // missing, so the next button keeps asking for a code.
                            uuid = object.optString("uuid", null);
                            Toast.makeText(PinSMSActivity.this, getString(R.string.tip_check_message), Toast.LENGTH_SHORT).show();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        showDialog(activityContext, response.getMessage(), getString(R.string.button_ok));
                        // On a rejected send, onFinish restores the label text and enables it
                        // before cancel stops the ticks, so the user can retry at once.
                        if (countDownTimer != null) {
                            countDownTimer.onFinish();
                            countDownTimer.cancel();
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
