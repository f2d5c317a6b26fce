/*
 * Single-field text entry screen. The "flag" extra picks the title (1 for subject, 2 for remark),
 * a counter shows the current length against 50, and submitting returns the text to the caller as
 * the "text" extra with RESULT_OK.
 */
package com.lanvozo.qbb.ui.activity.agreement;

import android.content.Intent;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvozo.qbb.R;
import com.lanvozo.qbb.ui.adapter.TextWatcherAdapter;

import fy.gzc.baselibrary.ui.BaseActivity;

public class InputTextActivity extends BaseActivity {

    private TextView mLeftText;
    private TextView mCenterText;
    private EditText mText;
    private TextView mTextCount;
    private TextView mRightText;
    /**
     * Used only in the counter text; the input length is not limited by this class.
     */
    private int total = 50;
    /**
     * The default -1, or any value other than 1 or 2, leaves the layout's title unchanged.
     */
    private int flag = -1;

    @Override
    public int initRootLayout() {
        return R.layout.activity_input_text;
    }

    @Override
    public void initViews() {

        mLeftText = (TextView) findViewById(R.id.left_text);
        mCenterText = (TextView) findViewById(R.id.center_text);
        mText = (EditText) findViewById(R.id.text);
        mTextCount = (TextView) findViewById(R.id.text_count);
        mRightText = (TextView) findViewById(R.id.right_text);

        flag = getIntent().getIntExtra("flag", -1);
        if (flag == 1) {
            mCenterText.setText("合同主题");
        } else if (flag == 2) {
            mCenterText.setText("合同备注");
        }

    }

    @Override
    public void initDatas() {

        mRightText.setVisibility(View.VISIBLE);
        mRightText.setText("提交");
        mLeftText.setText("返回");

        mText.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);

                // The length counts UTF-16 chars, e.g. "abc" shows "3/50".
                int count = s.toString().length();

                mTextCount.setText(count + "/" + total);

            }
        });

        mLeftText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Back finishes without setResult, so the caller receives RESULT_CANCELED and no
                // data.
                finish();

            }
        });

        mRightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                // An empty field is returned as an empty string.
                intent.putExtra("text", mText.getText().toString());
                setResult(RESULT_OK, intent);
                finish();
            }
        });

    }
}
