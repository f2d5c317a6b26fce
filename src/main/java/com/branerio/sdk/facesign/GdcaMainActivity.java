/*
 * A one-screen demo of the SDK. Each button reads the credential number from the account field,
 * and for signing also the second field, rejects empty trimmed text with a Toast, and otherwise
 * calls one operation on the SdkManager singleton. That call's listener shows the outcome as a
 * Toast. The account and password fields are shared state: click handlers and validateLoginInput
 * write them, and requestAuth and the sign button read them afterwards, so each handler refreshes
 * them from the EditTexts before use. Touching outside a focused EditText also hides the soft
 * keyboard.
 */
package com.branerio.sdk.facesign;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.branerio.sdk.facesign.model.GdcaCertModel;
import com.branerio.sdk.facesign.utils.PermissionUtils;

/**
 * 示例代码
 *
 */
public class GdcaMainActivity extends Activity {

    /**
     * Set to this activity in initViews; the listeners show their Toasts with it, so it must be
     * assigned before any button can be clicked.
     */
    Context context;

    private EditText accountEdit;
    private EditText passwordEdit;
    /**
     * Holds the last trimmed password text and is written only by validateLoginInput. Both fields
     * start as empty strings, so a read before any click sees "" rather than null.
     */
    String password = "";
    String account = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gdca_main);
        // Views are looked up and listeners bound only after setContentView, because findViewById
        // finds nothing before the layout is inflated.
        initViews();
    }

    private void initViews() {
        this.context = this;
        accountEdit = this.findViewById(R.id.et_login_account);
        passwordEdit = this.findViewById(R.id.et_login_password);
        // The SDK check takes no input from either text field, so it runs without any validation.
        findViewById(R.id.bt_check).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkLogin();
            }
        });
        findViewById(R.id.bt_auth).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed, so whitespace-only input is rejected like an empty field.
                // The value is stored in the account field, which requestAuth reads instead of
                // taking a parameter.
                account = accountEdit.getText().toString().trim();
                if (account == null
                        || account.length() == 0) {
                    Toast.makeText(context, "凭证号不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    requestAuth();
                }

            }
        });
        findViewById(R.id.ocr1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PermissionUtils.checkPermissions(GdcaMainActivity.this, 1, PermissionUtils.cameraPermissions)) {
                }
            }
        });
        findViewById(R.id.ocr2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PermissionUtils.checkPermissions(GdcaMainActivity.this, 1, PermissionUtils.cameraPermissions)) {
                }
            }
        });
        findViewById(R.id.bt_login_signIn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validateLoginInput re-reads password and account from the fields before
                // signFile runs. The password goes in as the first argument and the account as
                // the second.
                if (validateLoginInput()) {
                    signFile(password,account);
                }
            }
        });
        findViewById(R.id.bt_get).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same trim-and-empty check as the auth button, so text that is only
                // whitespace is rejected before getCertInfo is reached.
                account = accountEdit.getText().toString().trim();
                if (account == null
                        || account.length() == 0) {
                    Toast.makeText(context, "凭证号不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    getCertInfo(account);
                }
            }
        });
        findViewById(R.id.bt_creat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Creating a certificate uses the same credential-number check; nothing is sent to
                // the SDK when the field is empty or blank.
                account = accountEdit.getText().toString().trim();
                if (account == null
                        || account.length() == 0) {
                    Toast.makeText(context, "凭证号不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    createCert( account);
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * 校验登录输入
     */
    private boolean validateLoginInput() {
        // Starts as true and becomes false only when either trimmed field is empty. For example,
        // account "A1" with password "  " fails and shows one Toast. Both fields are stored even
        // when the check fails.
        boolean result = true;
        // The keyboard is hidden on every call, whether or not the input passes.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        //隐藏键盘
        imm.hideSoftInputFromWindow(passwordEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        password = passwordEdit.getText().toString().trim();
        account = accountEdit.getText().toString().trim();
        if (password == null
                || password.length() == 0
                || account == null
                || account.length() == 0) {
            result = false;
            Toast.makeText(GdcaMainActivity.this, "凭证号和签署号不能为空", Toast.LENGTH_SHORT).show();
        }
        return result;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the initial press is examined, so a drag or a release never hides the keyboard. The
        // event always goes on to super so the views still receive it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutside(v, ev)) {
                //隐藏键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // v is non-null here, because isTouchOutside returns false for a null view.
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch lies outside its
     * bounds. The bounds are exclusive, so a touch exactly on an edge counts as outside. Example:
     * a view at (20,100) sized 300x50 gives right 320 and bottom 150, and a touch at (200,160) is
     * outside because 160 is not below 150.
     */
    private boolean isTouchOutside(View v, MotionEvent ev) {
        boolean result = false;
        if (v != null && v instanceof EditText) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0];
            int top = l[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            result = !(ev.getX() > left
                    && ev.getX() < right
                    && ev.getY() > top
                    && ev.getY() < bottom);
        }
        return result;
    }

    private void checkLogin() {
        SdkManager.getInstance().checkLogin(this, new GdcaLoginListener() {
            @Override
            public void onLoginSuccess(int errorCode) {

                // The success callback brings only an error code and no message, so a fixed text
                // is shown; the error path shows the SDK's own message.
                Toast.makeText(context, "校验sdk成功", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onLoginError(int errorCode, String errorMsg) {
                Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }
    private void signFile(String signHash, String voucherId) {
        SdkManager.getInstance().signFile(context, signHash, voucherId, new GdcaResultListener() {
            @Override
            public void onResultSuccess(String successMsg) {
                Toast.makeText(context, successMsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResultError(int errorCode, String errorMsg) {
                Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void getCertInfo(String voucherId) {
        SdkManager.getInstance().getCertInfo(this, voucherId,
                new GdcaCertResultListener() {
                    @Override
                    public void onResultSuccess(GdcaCertModel resultModel) {
                        // The certificate model is shown through its toString, so the text the
                        // user sees depends entirely on that method.
                        Toast.makeText(context, resultModel.toString(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResultError(int errorCode, String errorMsg) {
                        Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
                    }
                });
    }
    private void createCert( String voucherId) {
        SdkManager.getInstance().createCert( context  , voucherId,new GdcaResultListener() {
            @Override
            public void onResultSuccess(String successMsg) {
                Toast.makeText(context, successMsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResultError(int errorCode, String errorMsg) {
                Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }
    private void requestAuth() {
        SdkManager.getInstance().requestAuth(this, account, new GdcaResultListener() {
            @Override
            public void onResultSuccess(String successMsg) {
                Toast.makeText(getApplicationContext(), successMsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResultError(int errorCode, String errorMsg) {
                Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }


}
