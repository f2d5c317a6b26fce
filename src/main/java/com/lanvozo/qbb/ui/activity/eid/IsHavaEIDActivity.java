/*
 * Asks whether the user already has an eID and routes them on from there. "Yes" opens
 * EIDIdentificationFirstActivity and leaves this screen open beneath it. "No" runs a login check
 * through GDCAPresenter. That check closes this screen when it succeeds and otherwise shows the
 * failure message as a toast.
 */
package com.lanvozo.qbb.ui.activity.eid;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvozo.qbb.R;
import com.lanvozo.qbb.api.OnResultListener;
import com.lanvozo.qbb.api.presenter.gdca.GDCAPresenter;

import fy.gzc.baselibrary.ui.BaseActivity;

public class IsHavaEIDActivity extends BaseActivity {

    private LinearLayout mTitleBack;
    private TextView mTitleText;
    private TextView mHaveEid;
    private TextView mHaveNotEid;


    @Override
    public int initRootLayout() {
        return R.layout.activity_is_hava_eid;
    }

    @Override
    public void initViews() {
        mTitleBack = (LinearLayout) findViewById(R.id.title_back);
        mTitleText = (TextView) findViewById(R.id.title_text);
        mHaveEid = (TextView) findViewById(R.id.have_eid);
        mHaveNotEid = (TextView) findViewById(R.id.have_not_eid);
    }

    @Override
    public void initDatas() {
        mTitleText.setText("您是否有eID");
        mTitleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mHaveEid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(IsHavaEIDActivity.this, EIDIdentificationFirstActivity.class);
                // This screen is not finished here, so backing out of the eID steps returns to
                // this choice.
                startActivity(intent);
            }
        });

        mHaveNotEid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap creates a new presenter and passes this activity to checkLogin. finish
                // runs only in onSuccess, so after a failure the user stays here and can choose
                // again.
                new GDCAPresenter(new OnResultListener() {
                    @Override
                    public void onSuccess(Object... objects) {
                        finish();
                    }

                    @Override
                    public void onFail(String msg) {
                        Toast.makeText(mBaseActivity, msg, Toast.LENGTH_SHORT).show();
                    }
                }).checkLogin(0, IsHavaEIDActivity.this);

            }
        });
    }
}
