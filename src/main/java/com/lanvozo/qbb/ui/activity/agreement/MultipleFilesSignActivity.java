/*
 * Batch-signing screen that lists agreements in a vertical RecyclerView backed by
 * MultipleFilesSignListAdapter. The right title button toggles between select-all and select-none
 * on the adapter, and the button's own label holds which state comes next. The left and right
 * title texts share one click listener.
 */
package com.lanvozo.qbb.ui.activity.agreement;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lanvozo.qbb.R;
import com.lanvozo.qbb.ui.adapter.MultipleFilesSignListAdapter;
import com.lanvozo.qbb.ui.app.MyApp;

import fy.gzc.baselibrary.ui.BaseActivity;

public class MultipleFilesSignActivity extends BaseActivity {

    private TextView mLeftText;
    private TextView mCenterText;
    private TextView mRightText;
    private RecyclerView mAgreementList;
    private MultipleFilesSignListAdapter mAdapter;
    private LinearLayoutManager mManager;

    @Override
    public int initRootLayout() {
        return R.layout.activity_multiple_files_sign;
    }

    @Override
    public void initViews() {
        mLeftText = findViewById(R.id.left_text);
        mCenterText = findViewById(R.id.center_text);
        mRightText = findViewById(R.id.right_text);
        mAgreementList = findViewById(R.id.agreement_list);

        // The left text shares the listener, but the switch handles only right_text, so clicks on
        // the left text do nothing here.
        mLeftText.setOnClickListener(mOnClickListener);
        mRightText.setOnClickListener(mOnClickListener);

        // mAdapter is set here in initViews, so it exists before a click can reach the listener.
        initRecycler();
    }

    @Override
    public void initDatas() {

        mLeftText.setText("待我签署");
        mCenterText.setText("批量签署");
        mRightText.setVisibility(View.VISIBLE);
        mRightText.setText("全选");

    }


    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()){
                case R.id.right_text:

                    // The label is the state: "全选" means the next click selects all and flips the
                    // label; any other label deselects all and restores "全选".
                    if (mRightText.getText().toString().equals("全选")){
                        mRightText.setText("取消全选");
                        mAdapter.setAllSelected();
                    }else {
                        mRightText.setText("全选");
                        mAdapter.setAllNotSelected();
                    }

                    break;
            }

        }
    };

    private void initRecycler(){
        // The layout manager is built with the application context from MyApp.mContext, not with
        // this activity.
        mManager = new LinearLayoutManager(MyApp.mContext);
        mManager.setOrientation(OrientationHelper.VERTICAL);
        mAgreementList.setLayoutManager(mManager);

        // The adapter is created with no data passed in here.
        mAdapter = new MultipleFilesSignListAdapter();
        mAgreementList.setAdapter(mAdapter);

    }
}
