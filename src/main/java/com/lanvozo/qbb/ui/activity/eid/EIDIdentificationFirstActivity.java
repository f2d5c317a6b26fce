/*
 * First step of eID setup: collects the name, ID number and email. It checks the email format and
 * that the name is not empty, then writes all three to the "eid_info" preferences and opens the
 * second step. The second step reads these same keys back when it builds its request, so the key
 * names on both sides must match.
 */
package com.lanvozo.qbb.ui.activity.eid;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvozo.qbb.R;
import com.lanvozo.qbb.utils.InputUtil;
import com.lanvozo.qbb.utils.SharedPrefrencesUtil;
import com.lanvozo.qbb.view.EditCancelLayout;

import fy.gzc.baselibrary.ui.BaseActivity;

public class EIDIdentificationFirstActivity extends BaseActivity {

    private LinearLayout mTitleBack;
    private TextView mTitleText;
    private TextView mBtNext;
    private EditCancelLayout mUserName;
    private EditCancelLayout mUserId;
    private EditCancelLayout mUserEmail;


    @Override
    public int initRootLayout() {
        return R.layout.activity_eididentification_first;
    }

    @Override
    public void initViews() {
        mTitleBack = (LinearLayout) findViewById(R.id.title_back);
        mTitleText = (TextView) findViewById(R.id.title_text);
        mUserName = (EditCancelLayout) findViewById(R.id.user_name);
        mUserId = (EditCancelLayout) findViewById(R.id.user_id);
        mUserEmail = (EditCancelLayout) findViewById(R.id.user_email);
        mBtNext = (TextView) findViewById(R.id.bt_next);
    }

    @Override
    public void initDatas() {
        mTitleText.setText("eID认证");
        mTitleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mBtNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The email is checked first, so an invalid email is reported even when the name
                // is also empty.
                if (!InputUtil.use().checkEmail(mUserEmail.getInputString())) {
                    Toast.makeText(mBaseActivity, "邮箱格式不正确", Toast.LENGTH_SHORT).show();
                    return;
                } else if (mUserName.getInputString() != null && !mUserName.getInputString().equals("")) {
                    // EIDIdentificationSecondActivity.result reads these three keys back; renaming
                    // one here sends an empty value in that request.
                    SharedPrefrencesUtil.getInstance().saveData("eid_info", "user_name", mUserName.getInputString());
                    SharedPrefrencesUtil.getInstance().saveData("eid_info", "user_id", mUserId.getInputString());
                    SharedPrefrencesUtil.getInstance().saveData("eid_info", "user_email", mUserEmail.getInputString());
                    Intent intent = new Intent(EIDIdentificationFirstActivity.this, EIDIdentificationSecondActivity.class);
                    // This screen is not finished, so leaving the second step returns here.
                    startActivity(intent);
                } else {
                    Toast.makeText(mBaseActivity, "姓名不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }

            }
        });
    }
}
