/*
 * Screen for editing the user's e-mail address: the input is pre-filled with the address cached in
 * shared preferences under "user_info"/"e-mail". Tapping the right header text validates the input
 * with InputUtil and then sends it through SetEmailPresenter. The cache is updated and the screen
 * closed only when the presenter reports success; a failure just shows the error text. initDatas
 * uses the views that initViews looks up, so it must run after it.
 */
package com.lanvozo.qbb.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvozo.qbb.R;
import com.lanvozo.qbb.api.OnResultListener;
import com.lanvozo.qbb.api.presenter.SetEmailPresenter;
import com.lanvozo.qbb.utils.InputUtil;
import com.lanvozo.qbb.utils.SharedPrefrencesUtil;

import fy.gzc.baselibrary.ui.BaseActivity;

public class SetEmailActivity extends BaseActivity {

    private TextView mLeftText;
    private TextView mCenterText;
    private TextView mRightText;
    private EditText mSetEmailEdit;

    /**
     * Read once when the activity object is constructed, before any lifecycle method runs. It
     * defaults to "" when the key is absent, and the cast assumes the stored value is a String.
     */
    private String mEMail=(String) SharedPrefrencesUtil.getInstance().getData("user_info", "e-mail", "");
    @Override
    public int initRootLayout() {
        return R.layout.activity_set_email;
    }

    @Override
    public void initViews() {
        mLeftText = (TextView) findViewById(R.id.left_text);
        mCenterText = (TextView) findViewById(R.id.center_text);
        mRightText = (TextView) findViewById(R.id.right_text);
        mSetEmailEdit = (EditText) findViewById(R.id.set_email_edit);
    }

    @Override
    public void initDatas() {

        mCenterText.setVisibility(View.GONE);

        mRightText.setVisibility(View.VISIBLE);
        mRightText.setText("保存");
        // A null or empty cached value both leave the box blank; any other value is shown for
        // editing.
        if (mEMail==null||mEMail.equals("")){
            mSetEmailEdit.setText("");
        }else{
            mSetEmailEdit.setText(mEMail);
        }

        mLeftText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mRightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断格式是否正确
                if (!InputUtil.use().checkEmail(mSetEmailEdit.getText().toString())) {
                    Toast.makeText(mBaseActivity, "邮箱格式不正确", Toast.LENGTH_SHORT).show();
                } else {
                    // A new presenter is built for each valid tap, and the address is read from
                    // the edit box again when the success callback runs.
                    new SetEmailPresenter(new OnResultListener() {
                        @Override
                        public void onSuccess(Object... objects) {
                            //保存邮箱
                            SharedPrefrencesUtil.getInstance().saveData("user_info","e-mail",mSetEmailEdit.getText().toString());

                            Toast.makeText(mBaseActivity, "邮箱设置成功", Toast.LENGTH_SHORT).show();
                            // The screen closes only on success, so after a failure the user stays
                            // here with the input intact and can retry.
                            finish();
                        }

                        @Override
                        public void onFail(String error) {
                            Toast.makeText(mBaseActivity, error, Toast.LENGTH_SHORT).show();
                        }
                    }).set_email(mSetEmailEdit.getText().toString());
                }
            }
        });
    }
}
