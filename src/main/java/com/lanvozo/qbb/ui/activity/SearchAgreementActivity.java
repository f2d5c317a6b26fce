/*
 * Searches agreements by keyword and opens the one tapped. Pressing Enter hides the keyboard and,
 * when the box is not empty, asks GetAgreementPresenter for matches. Its callback refills
 * mDataBeans, the list shared with SearchAgreementAdapter, and refreshes the view. A tap arrives
 * as an EventBus event carrying the contract bean, which is routed by status to the draft editor
 * or the detail screen, and then this screen closes.
 */
package com.lanvozo.qbb.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvozo.qbb.R;
import com.lanvozo.qbb.api.OnResultListener;
import com.lanvozo.qbb.api.bean.agreement.SearchAgreementBean;
import com.lanvozo.qbb.api.presenter.agreement.GetAgreementPresenter;
import com.lanvozo.qbb.ui.activity.agreement.AgreementInfoActivity;
import com.lanvozo.qbb.ui.activity.agreement.WriteAgreementInfoActivity;
import com.lanvozo.qbb.ui.adapter.SearchAgreementAdapter;
import com.lanvozo.qbb.ui.adapter.TextWatcherAdapter;
import com.lanvozo.qbb.ui.app.MyApp;

import fy.gzc.baselibrary.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchAgreementActivity extends BaseActivity {

    private TextView mLeftText;
    private TextView mCenterText;
    private EditText mSearchAgreementEdittext;
    private RecyclerView mSearchResultRecyclerview;
    /**
     * Handed to the adapter by reference, so it is cleared and refilled in place rather than
     * replaced.
     */
    private List<SearchAgreementBean.DataBean.ContractsBean> mDataBeans = new ArrayList<>();
    private SearchAgreementAdapter mSearchAgreementAdapter;
    private LinearLayoutManager mManager;
    /**
     * onSuccess calls mSearchAgreementAdapter, which initDatas creates, so results must not arrive
     * before initDatas has run.
     */
    private GetAgreementPresenter mGetAgreementPresenter = new GetAgreementPresenter(new OnResultListener() {
        @Override
        public void onSuccess(Object... objects) {
            SearchAgreementBean searchAgreementBean = (SearchAgreementBean) objects[0];
            mDataBeans.clear();
            // When data is null or has no contracts, the list stays cleared and the screen shows
            // no rows instead of the previous results.
            if(searchAgreementBean.getData()!=null && searchAgreementBean.getData().getContracts().size()!=0){
                mDataBeans.addAll(searchAgreementBean.getData().getContracts());
            }
            mSearchAgreementAdapter.notifyDataSetChanged();
        }

        @Override
        public void onFail(String error) {
            Log.e("devlog","error:"+error);
            Toast.makeText(mBaseActivity, error, Toast.LENGTH_SHORT).show();
        }
    });


    @Override
    public int initRootLayout() {
        return R.layout.activity_search_agreement;
    }

    @Override
    public void initViews() {
        mLeftText = (TextView) findViewById(R.id.left_text);
        mCenterText = (TextView) findViewById(R.id.center_text);
        mSearchAgreementEdittext = (EditText) findViewById(R.id.search_agreement_edittext);
        mSearchResultRecyclerview = (RecyclerView) findViewById(R.id.search_result_recyclerview);

        mSearchAgreementEdittext.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
            }
        });

        // 回车时收起软键盘并按输入内容搜索
        mSearchAgreementEdittext.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    InputMethodManager inputMethodManager =
                            (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(
                            getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // With empty input only the keyboard is hidden, and no search is sent.
                    if (mSearchAgreementEdittext.getText().toString() != null
                            &&!mSearchAgreementEdittext.getText().toString().equals("")) {
                        Log.e("devlog","text:"+mSearchAgreementEdittext.getText().toString());
                        mGetAgreementPresenter.search_agreement(mSearchAgreementEdittext.getText().toString());
                    }
                }
                // Returning false lets the EditText still handle the key itself.
                return false;
            }
        });

    }

    @Override
    public void initDatas() {
        mLeftText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mLeftText.setText("搜索");

        // The results list scrolls vertically.
        mManager = new LinearLayoutManager(MyApp.mContext);
        mManager.setOrientation(LinearLayoutManager.VERTICAL);

        mSearchAgreementAdapter = new SearchAgreementAdapter(mDataBeans);

        mSearchResultRecyclerview.setLayoutManager(mManager);
        mSearchResultRecyclerview.setAdapter(mSearchAgreementAdapter);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered only while resumed, so contract events posted while another screen is on top
        // are not delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onItemClickEventBus(SearchAgreementBean.DataBean.ContractsBean dataBean) {
        Intent intent;
        int agreement_type;
        switch (dataBean.getStatus()) {
            case "draft":
                agreement_type = 1;
                break;
            case "expire":
                agreement_type = 2;
                break;
            case "finish":
                agreement_type = 3;
                break;
            case "undo":
                agreement_type = 4;
                break;
            case "wait_for_others":
                agreement_type = 5;
                break;
            case "wait_for_me":
                agreement_type = 6;
                break;
            default:
                // An unknown status returns before finish, so the search screen stays open.
                Toast.makeText(mBaseActivity, "合同类型错误", Toast.LENGTH_SHORT).show();
                return;
        }

        if (agreement_type == 1) {
            intent = new Intent(this, WriteAgreementInfoActivity.class);
            intent.putExtra("flag", "2");
            intent.putExtra("cntrt_sn", dataBean.getCntrtno());
            startActivity(intent);
        } else {
            intent = new Intent(this, AgreementInfoActivity.class);
            intent.putExtra("cntrt_sn", dataBean.getCntrtno());
            intent.putExtra("agreement_type", agreement_type);
            startActivity(intent);
        }

        // Closes the search once either screen has been started.
        finish();
    }

}
