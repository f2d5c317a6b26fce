/*
 * Shows the user's consumption records in a vertical list and lets them narrow it to one month.
 * initDatas asks ConsumePresenter for every record. Tapping the date icon opens a date picker, and
 * the chosen year and month go to the presenter as a "year-month" string. Both requests report to
 * the same listener, which refills the shared mBeanList in place and tells the adapter to redraw,
 * so the adapter has to exist before any answer arrives. Failures appear as a short toast.
 */
package com.lanvozo.qbb.ui.activity.consume;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvozo.qbb.R;
import com.lanvozo.qbb.api.OnResultListener;
import com.lanvozo.qbb.api.bean.consume.ConsumeBean;
import com.lanvozo.qbb.api.presenter.ConsumePresenter;
import com.lanvozo.qbb.ui.adapter.ConsumeListAdapter;
import com.lanvozo.qbb.ui.app.MyApp;
import com.lanvozo.qbb.view.DatePickerDialog;

import fy.gzc.baselibrary.ui.BaseActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ConsumeRecordActivity extends BaseActivity {

    private TextView mLeftText;
    private TextView mCenterText;
    private RecyclerView mRecordList;
    private LinearLayoutManager mManager;
    private ConsumeListAdapter mConsumeListAdapter;
    /**
     * Shared with ConsumeListAdapter by reference. It is cleared and refilled rather than
     * reassigned, so the adapter always reads the current records.
     */
    private List<ConsumeBean.DataBean> mBeanList = new ArrayList<>();
    /**
     * One callback serves both the all-records request and the per-month request, so whichever
     * answer arrives last decides what the list shows.
     */
    private ConsumePresenter mConsumePresenter = new ConsumePresenter(new OnResultListener() {
        @Override
        public void onSuccess(Object... objects) {
            // The first argument must be a ConsumeBean; any other type throws ClassCastException
            // here.
            ConsumeBean consumeBean = (ConsumeBean) objects[0];
            // Clearing before the check means a null or empty data field leaves an empty list
            // instead of keeping the previous rows.
            mBeanList.clear();
            if (consumeBean.getData() == null || consumeBean.getData().size() == 0) {

            } else {
                mBeanList.addAll(consumeBean.getData());
            }
            // Depends on initRecycler having already set mConsumeListAdapter; a result arriving
            // before that throws NullPointerException.
            mConsumeListAdapter.resetDatas();
        }

        @Override
        public void onFail(String msg) {
            Toast.makeText(mBaseActivity, msg, Toast.LENGTH_SHORT).show();
        }
    });
    private ImageView mDateSelectedImageview;


    @Override
    public int initRootLayout() {
        return R.layout.activity_consume_record;
    }

    @Override
    public void initViews() {
        mLeftText = (TextView) findViewById(R.id.left_text);
        mCenterText = (TextView) findViewById(R.id.center_text);
        mRecordList = (RecyclerView) findViewById(R.id.record_list);
        mDateSelectedImageview = (ImageView) findViewById(R.id.date_selected_imageview);

        mRecordList.setOnClickListener(mOnClickListener);
        mDateSelectedImageview.setOnClickListener(mOnClickListener);
        mLeftText.setOnClickListener(mOnClickListener);
        initRecycler();
    }

    @Override
    public void initDatas() {
        mLeftText.setText("套餐管理");
        mCenterText.setText("消费记录");

        // The first load is unfiltered; month filtering happens only after the user picks a date.
        mConsumePresenter.get_all_consume();
    }

    private void initRecycler() {
        mManager = new LinearLayoutManager(MyApp.mContext);
        mManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecordList.setLayoutManager(mManager);
        mConsumeListAdapter = new ConsumeListAdapter(mBeanList);
        mRecordList.setAdapter(mConsumeListAdapter);
    }

    /**
     * One listener serves several views and picks its action by view id. A click from a view with
     * no matching case does nothing.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.left_text:
                    finish();
                    break;
                case R.id.date_selected_imageview:
                    Calendar c = Calendar.getInstance();
                    // The picker opens preset to the current year, month and day taken from the
                    // Calendar above.
                    DatePickerDialog startDatePickerDialog = new DatePickerDialog(
                            ConsumeRecordActivity.this, 0, new DatePickerDialog.OnDateSetListener() {
                        public void onDateSet(DatePicker startDatePicker, int startYear, int startMonthOfYear, int startDayOfMonth) {
                            // Calendar months are zero-based, so one is added. The day is dropped
                            // and the month is not zero-padded, e.g. month index 8 gives
                            // "<year>-9", not "<year>-09".
                            String dateString = String.format("%d-%d", startYear, (startMonthOfYear + 1));
                            mConsumePresenter.get_month_consume(dateString);
                        }
                    }, c.get(Calendar.YEAR), // 传入年份
                            c.get(Calendar.MONTH),
                            c.get(Calendar.DAY_OF_MONTH)); // 传入天数
                    startDatePickerDialog.show();
                    break;
            }
        }
    };
}
