/*
 * Inflates its own layout and sets the same title text. The view is found in initViews and filled
 * in initDatas, which depends on that order.
 */
package com.lanvozo.qbb.ui.activity.certificate;

import android.widget.TextView;

import com.lanvozo.qbb.R;

import fy.gzc.baselibrary.ui.BaseActivity;

/**
 * 更改签名密码——2
 */
public class ChangeSignPwdSecondActivity extends BaseActivity {

    private TextView mTitleText;

    @Override
    public int initRootLayout() {
        return R.layout.activity_change_sign_pwd_second;
    }

    @Override
    public void initViews() {
        mTitleText = (TextView) findViewById(R.id.title_text);
    }

    @Override
    public void initDatas() {
        mTitleText.setText("修改签署密码");
    }

}
