/*
 * Lists the user's certificates vertically and opens the detail screen for a tapped one. initViews
 * binds the views, builds the list with an adapter over mDataBeans and then requests the list. A
 * successful response refills mDataBeans and redraws, and a failure shows a toast. A tap passes
 * only that row's CaSn to CertificateDetailActivity, which fetches the rest itself.
 */
package com.lanvozo.qbb.ui.activity.certificate;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvozo.qbb.R;
import com.lanvozo.qbb.api.OnResultListener;
import com.lanvozo.qbb.api.bean.certificate.CertificateListBean;
import com.lanvozo.qbb.api.presenter.CertificatePresenter;
import com.lanvozo.qbb.ui.adapter.CertificateListAdapter;
import com.lanvozo.qbb.ui.app.MyApp;

import fy.gzc.baselibrary.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 证书管理
 */
public class CertificateManagerActivity extends BaseActivity {

    private TextView mLeftText, mCenterText;
    private RecyclerView mCertificateList;
    /**
     * The rows given to the adapter. The list is refilled in place on each response, and tap
     * positions index into it.
     */
    private List<CertificateListBean.DataBean> mDataBeans = new ArrayList<>();
    private CertificateListAdapter mCertificateListAdapter;
    private LinearLayoutManager mManager;
    private CertificatePresenter mCertificatePresenter = new CertificatePresenter(new OnResultListener() {
        @Override
        public void onSuccess(Object... objects) {
            CertificateListBean bean = (CertificateListBean) objects[0];
            // Clearing before adding means a repeated response replaces the rows instead of
            // appending duplicates.
            mDataBeans.clear();
            mDataBeans.addAll(bean.getData());
            mCertificateListAdapter.notifyDataSetChanged();
        }

        @Override
        public void onFail(String error) {
            Toast.makeText(mBaseActivity, error, Toast.LENGTH_SHORT).show();
        }
    });

    @Override
    public int initRootLayout() {
        return R.layout.activity_certificate_manager;
    }

    @Override
    public void initViews() {
        mLeftText = (TextView) findViewById(R.id.left_text);
        mCenterText = (TextView) findViewById(R.id.center_text);
        mCertificateList = (RecyclerView) findViewById(R.id.certificate_list);
        initRecyclerView();
        // The request is made only after initRecyclerView, so the adapter exists when the success
        // callback calls notifyDataSetChanged on it.
        mCertificatePresenter.get_certificate_list();
    }

    @Override
    public void initDatas() {
        mLeftText.setText("首页");
        mCenterText.setText("证书管理");
        mLeftText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initRecyclerView() {
        mManager = new LinearLayoutManager(MyApp.mContext);
        //设置RecyclerView的滚动方向为垂直
        mManager.setOrientation(LinearLayoutManager.VERTICAL);
        mCertificateListAdapter = new CertificateListAdapter(mDataBeans, new CertificateListAdapter.ItemOnClickListener() {
            @Override
            public void onClick(int position) {
                Intent intent = new Intent(CertificateManagerActivity.this, CertificateDetailActivity.class);
                // The tapped position picks the row in mDataBeans whose CaSn becomes the intent
                // extra.
                intent.putExtra("CaSn", mDataBeans.get(position).getCaSn());
                startActivity(intent);
            }
        });
        mCertificateList.setLayoutManager(mManager);
        mCertificateList.setAdapter(mCertificateListAdapter);
    }

}
