/*
 * Shows the registration-complete title, and its button opens the home screen.
 */
package com.lanvozo.qbb.ui.activity.register_login;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lanvozo.qbb.R;
import com.lanvozo.qbb.ui.activity.MainActivity;

import fy.gzc.baselibrary.ui.BaseActivity;

/**
 * Registration done (the new login is already saved): on to the home screen.
 */
public class CompleteRegisterActivity extends BaseActivity {

  private TextView mTitleText;
  private TextView mBtnEnter;

  @Override public int initRootLayout() {
    return R.layout.activity_complete_register;
  }

  @Override public void initViews() {
    mTitleText = findViewById(R.id.title_text);
    mBtnEnter = findViewById(R.id.btn_enter);
  }

  @Override public void initDatas() {
    mTitleText.setText(getResources().getString(R.string.complete_register));
    mBtnEnter.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // This screen is not finished, so Back from the home screen returns to it.
        startActivity(new Intent(CompleteRegisterActivity.this, MainActivity.class));
      }
    });
  }
}
