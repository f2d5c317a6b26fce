/*
 * Checks the phone number and password locally, sends the login through UserLoginPresenter, saves
 * the returned user data and opens the home screen. It also links to registration and password
 * recovery.
 */
package com.lanvozo.qbb.ui.activity.register_login;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvozo.qbb.R;
import com.lanvozo.qbb.api.OnResultListener;
import com.lanvozo.qbb.api.bean.user_login.UserInfoBean;
import com.lanvozo.qbb.api.presenter.UserLoginPresenter;
import com.lanvozo.qbb.ui.activity.MainActivity;
import com.lanvozo.qbb.utils.InputUtil;
import com.lanvozo.qbb.utils.MD5Utils;
import com.lanvozo.qbb.utils.UserInfoUtils;
import com.lanvozo.qbb.view.EditCancelLayout;

import fy.gzc.baselibrary.ui.BaseActivity;

/**
 * Log in with phone number and password; links to registration and password recovery.
 */
public class LoginActivity extends BaseActivity {

  private EditCancelLayout mUserPhoneEdit;
  private EditCancelLayout mUserPwdEdit;
  private TextView mBtnLogin;
  private TextView mRegister;
  private TextView mForgetPwd;
  private UserLoginPresenter mUserLoginPresenter = new UserLoginPresenter(new OnResultListener() {
    @Override public void onSuccess(Object... objects) {
      // The user data is saved before the home screen starts, so that screen can read it.
      UserInfoUtils.save_user_info(((UserInfoBean) objects[0]).getData());
      Intent intent = new Intent(LoginActivity.this, MainActivity.class);
      // The login screen is not finished here, so Back from the home screen returns to it.
      startActivity(intent);
    }

    @Override public void onFail(String error) {
      Toast.makeText(mBaseActivity, error, Toast.LENGTH_SHORT).show();
    }
  });

  @Override public int initRootLayout() {
    return R.layout.activity_login;
  }

  @Override public void initViews() {
    mUserPhoneEdit = findViewById(R.id.user_phone_edit);
    mUserPwdEdit = findViewById(R.id.user_pwd_edit);
    mBtnLogin = findViewById(R.id.btn_login);
    mRegister = findViewById(R.id.register);
    mForgetPwd = findViewById(R.id.forget_pwd);
  }

  @Override public void initDatas() {
    mBtnLogin.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        String phone = mUserPhoneEdit.getInputString();
        String pwd = mUserPwdEdit.getInputString();
        // The checks run in order and the first failing one shows its toast and sends nothing:
        // empty fields, then phone format, then password format.
        if (phone.equals("") || pwd.equals("")) {
          Toast.makeText(mBaseActivity, "手机号和密码不能为空", Toast.LENGTH_SHORT).show();
        } else if (!InputUtil.use().checkPhoneNumber(phone)) {
          Toast.makeText(mBaseActivity, "电话格式不正确", Toast.LENGTH_SHORT).show();
        } else if (!InputUtil.use().isPassword(pwd)) {
          Toast.makeText(mBaseActivity, "密码格式不正确", Toast.LENGTH_SHORT).show();
        } else {
          // The country code is fixed to "+86", and the password is sent as its MD5 hash rather
          // than as typed.
          mUserLoginPresenter.login("+86", phone, MD5Utils.md5(pwd));
        }
      }
    });
    mRegister.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Registration and password recovery open on top of this screen, which stays in the back
        // stack.
        startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
      }
    });
    mForgetPwd.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        startActivity(new Intent(LoginActivity.this, RetrievePasswordActivity.class));
      }
    });
  }
}
