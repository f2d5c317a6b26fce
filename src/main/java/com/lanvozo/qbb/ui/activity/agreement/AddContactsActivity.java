/*
 * Searches for a contact by the text typed into one input box. Typing toggles a clear icon.
 * Pressing Enter hides the keyboard and, if the box is not empty, calls
 * FindContactPresenter.find_contact. The presenter's listener refills mDataBeans in place and
 * notifies SearchContactsAdapter, which was built over that same list instance, so the results
 * appear without handing the adapter a new list.
 */
package com.lanvozo.qbb.ui.activity.agreement;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvozo.qbb.R;
import com.lanvozo.qbb.api.OnResultListener;
import com.lanvozo.qbb.api.bean.user_manager.FindContactBean;
import com.lanvozo.qbb.api.presenter.FindContactPresenter;
import com.lanvozo.qbb.ui.adapter.SearchContactsAdapter;
import com.lanvozo.qbb.ui.adapter.TextWatcherAdapter;
import com.lanvozo.qbb.ui.app.MyApp;

import fy.gzc.baselibrary.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class AddContactsActivity extends BaseActivity {

    private TextView mLeftText;
    private TextView mCenterText;
    private RecyclerView mContactsListview;
    private EditText mPhoneEmailEdit;
    private ImageView mEditClear;
    private LinearLayoutManager mManager;
    /**
     * Shared with mSearchContactsAdapter; it is only cleared and refilled, never reassigned, or
     * the adapter would keep showing the old instance.
     */
    private List<FindContactBean.DataBean> mDataBeans = new ArrayList<>();
    private SearchContactsAdapter mSearchContactsAdapter;
    /**
     * Built during field initialization, but its callbacks use mSearchContactsAdapter, which is
     * only set in initRecyclerView. This relies on no result arriving before initViews has run.
     */
    private FindContactPresenter mFindContactPresenter = new FindContactPresenter(new OnResultListener() {
        @Override
        public void onSuccess(Object... objects) {

            // Only the first callback argument is used, and it is cast to FindContactBean.
            FindContactBean findContactBean = (FindContactBean) objects[0];
            // A null bean or null data clears the list and shows "无此联系人". A non-null but empty
            // data list also clears the list, but without the toast.
            if ((findContactBean != null) && (findContactBean.getData() != null)) {
                mDataBeans.clear();
                mDataBeans.addAll(findContactBean.getData());
                mSearchContactsAdapter.notifyDataSetChanged();
            } else {
                mDataBeans.clear();
                mSearchContactsAdapter.notifyDataSetChanged();
                Toast.makeText(mBaseActivity, "无此联系人", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFail(String error) {
            // On failure the previous results stay on screen and only the error text is shown.
            Toast.makeText(mBaseActivity, error, Toast.LENGTH_SHORT).show();
        }
    });
    @Override
    public int initRootLayout() {
        return R.layout.activity_add_contacts;
    }

    @Override
    public void initViews() {
        mLeftText = (TextView) findViewById(R.id.left_text);
        mCenterText = (TextView) findViewById(R.id.center_text);
        mContactsListview = (RecyclerView) findViewById(R.id.contacts_listview);
        mPhoneEmailEdit = (EditText) findViewById(R.id.phone_email_edit);
        mEditClear = (ImageView) findViewById(R.id.edit_clear);
        initRecyclerView();
    }

    @Override
    public void initDatas() {
        mLeftText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mCenterText.setText("新添联系人");

        mEditClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text also fires the text watcher below, which hides the icon too.
                mPhoneEmailEdit.setText("");
                mEditClear.setVisibility(View.GONE);
            }
        });
        mPhoneEmailEdit.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // toString() on the CharSequence does not return null, so in practice this is only
                // the empty-string test.
                if (s.toString() != null && (!s.toString().equals(""))) {
                    mEditClear.setVisibility(View.VISIBLE);
                } else {
                    mEditClear.setVisibility(View.GONE);
                }
            }
        });

        //输入内容后,点击返回,自动搜索,输入框消失可以通过点击清空方式消失,也可以在输入内容后,删除输入内容
        mPhoneEmailEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // The key event's action is not checked, so this branch runs for every event
                // carrying the Enter code, down and up alike.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {

                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    if (mPhoneEmailEdit.getText().toString() != null && (!mPhoneEmailEdit.getText().toString().equals(""))) {
                        mFindContactPresenter.find_contact(mPhoneEmailEdit.getText().toString());
                    }
                }
                // Returning false leaves the event unconsumed, so the EditText still applies its
                // own Enter handling.
                return false;
            }
        });

    }

    private void initRecyclerView() {
        // A vertical list whose adapter wraps mDataBeans, the same list the presenter callback
        // refills.
        mManager = new LinearLayoutManager(MyApp.mContext);
        mManager.setOrientation(RecyclerView.VERTICAL);
        mSearchContactsAdapter = new SearchContactsAdapter(mDataBeans);
        mContactsListview.setLayoutManager(mManager);
        mContactsListview.setAdapter(mSearchContactsAdapter);
    }
}
