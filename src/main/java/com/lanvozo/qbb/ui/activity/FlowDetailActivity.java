/*
 * Shows a detail card whose body depends on the integer "flag" extra. A value of 0 inflates the
 * file-signing stub, while -1 or a missing extra inflates the package-purchase stub; any other
 * value inflates neither and keeps the layout's default title. The cancel image always closes the
 * screen.
 */
package com.lanvozo.qbb.ui.activity;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvozo.qbb.R;

import fy.gzc.baselibrary.ui.BaseActivity;

public class FlowDetailActivity extends BaseActivity
{
    private TextView mTitleText;
    private ViewStub mFirstViewstub, mSecondViewstub;
    private int flag;
    private TextView mSignDate, mAgreementName, mSurpluesCount;
    private TextView mType, mTradeMoney, mTradeDate, mTradeNum;


    @Override
    public int initRootLayout()
    {
        return R.layout.activity_flow_detail;
    }

    private ImageView mCancel;

    @Override
    public void initViews()
    {
        mTitleText = findViewById(R.id.title_text);
        mFirstViewstub = findViewById(R.id.first_viewstub);
        mSecondViewstub = findViewById(R.id.second_viewstub);
        mCancel = findViewById(R.id.cancel);
    }

    @Override
    public void initDatas()
    {
        // A missing extra defaults to -1, so a caller that passes no flag gets the purchase view.
        flag = getIntent().getIntExtra("flag", -1);
        if (flag == 0)
        {//文件签署
            mTitleText.setText("文件签署");
            initFileSign();
        } else if (flag == -1)
        {//套餐购买
            mTitleText.setText("套餐购买");
            initTradeDetail();
        }
        mCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
    }

    private void initFileSign()
    {
        // The lookups are done on the inflated view, because before inflation these ids are not in
        // the hierarchy.
        View view = mFirstViewstub.inflate();
        mSignDate = view.findViewById(R.id.sign_date);
        mAgreementName = view.findViewById(R.id.agreement_name);
        mSurpluesCount = view.findViewById(R.id.surplues_count);
    }

    private void initTradeDetail()
    {
        // After inflation the stub's content replaces it in the activity's views, which is why
        // findViewById on the activity finds these ids. A ViewStub inflates only once, so this
        // method must not run twice.
        mSecondViewstub.inflate();
        mType = (TextView) findViewById(R.id.type);
        mTradeMoney = (TextView) findViewById(R.id.trade_money);
        mTradeDate = (TextView) findViewById(R.id.trade_date);
        mTradeNum = (TextView) findViewById(R.id.trade_num);
    }
}
