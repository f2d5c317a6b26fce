/*
 * Security settings menu: a back button plus rows that each open another screen. The
 * login-password and phone-number rows both open InputVerificationCodeActivity and differ only in
 * the int "flag" extra and the mobile number. The email row opens SetEmailActivity.
 */
package com.lanvozo.qbb.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvozo.qbb.R;
import com.lanvozo.qbb.utils.SharedPrefrencesUtil;

import fy.gzc.baselibrary.ui.BaseActivity;

public class SafeSetUpActivity extends BaseActivity {

    private TextView mLeftText;
    private TextView mCenterText;
    private RelativeLayout mChangeLoginPwd;
    private RelativeLayout mChangePhoneNum;
    private RelativeLayout mFingerPrintLogin;
    private RelativeLayout mSetEmail;

    @Override
    public int initRootLayout() {
        return R.layout.activity_safe_set_up;
    }

    @Override
    public void initViews() {
        mLeftText = (TextView) findViewById(R.id.left_text);
        mCenterText = (TextView) findViewById(R.id.center_text);
        mChangeLoginPwd = (RelativeLayout) findViewById(R.id.change_login_pwd);
        mChangePhoneNum = (RelativeLayout) findViewById(R.id.change_phone_num);
        mFingerPrintLogin = (RelativeLayout) findViewById(R.id.finger_print_login);
        mSetEmail = (RelativeLayout) findViewById(R.id.set_email);
    }

    @Override
    public void initDatas() {
        mCenterText.setText("安全设置");

        mLeftText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mChangeLoginPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SafeSetUpActivity.this,InputVerificationCodeActivity.class);
                // Flag 4 here and flag 5 on the phone row are all that tells the verification
                // screen which change was chosen.
                intent.putExtra("flag",4);
                startActivity(intent);
            }
        });

        mChangePhoneNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SafeSetUpActivity.this,InputVerificationCodeActivity.class);
                intent.putExtra("flag",5);
                // Sends the mobile stored under user_info, or an empty string when none is saved.
                // The cast assumes the stored value is a String.
                intent.putExtra("mobile", (String) SharedPrefrencesUtil.getInstance().getData("user_info","mobile",""));
                startActivity(intent);
            }
        });

        mFingerPrintLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        mSetEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SafeSetUpActivity.this,SetEmailActivity.class);
                startActivity(intent);
            }
        });
    }
}
