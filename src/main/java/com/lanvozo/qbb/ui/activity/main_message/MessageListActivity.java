/*
 * Lists the user's notices through MessagePresenter. Taps reach this screen as EventBus events
 * carrying a MessageListBean.DataBean, and only while it is resumed. A single listener handles the
 * list, detail and read results: a list refills the adapter, a detail opens a dialog, and any
 * other result triggers a fresh list fetch.
 */
package com.lanvozo.qbb.ui.activity.main_message;

import android.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvozo.qbb.R;
import com.lanvozo.qbb.api.OnResultListener;
import com.lanvozo.qbb.api.bean.message.MessageDetailBean;
import com.lanvozo.qbb.api.bean.message.MessageListBean;
import com.lanvozo.qbb.api.presenter.MessagePresenter;
import com.lanvozo.qbb.ui.adapter.MessageListAdapter;
import com.lanvozo.qbb.ui.app.MyApp;

import fy.gzc.baselibrary.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 消息列表. A tapped notice is marked read and its detail is shown; the list is fetched again
 * after the read, so the unread dot follows the server.
 */
public class MessageListActivity extends BaseActivity {

    private TextView mLeftText, mCenterText, mNoMessageText;
    private RecyclerView mMessageList;
    /**
     * Shared with the adapter and refilled in place on every list result.
     */
    private List<MessageListBean.DataBean> mDataBeans = new ArrayList<>();
    private MessageListAdapter mMessageListAdapter;
    /**
     * One listener for list, detail and read results, told apart by the bean type.
     */
    private MessagePresenter mMessagePresenter = new MessagePresenter(new OnResultListener() {
        @Override
        public void onSuccess(Object... objects) {
            if (objects[0] instanceof MessageListBean) {
                MessageListBean bean = (MessageListBean) objects[0];
                mDataBeans.clear();
                // Null data counts as an empty list, which shows the no-message text.
                if (bean.getData() != null) {
                    mDataBeans.addAll(bean.getData());
                }
                mMessageListAdapter.notifyDataSetChanged();
                mNoMessageText.setVisibility(mDataBeans.size() == 0 ? View.VISIBLE : View.GONE);
            } else if (objects[0] instanceof MessageDetailBean) {
                MessageDetailBean bean = (MessageDetailBean) objects[0];
                new AlertDialog.Builder(MessageListActivity.this)
                        .setTitle(bean.getData().getTime())
                        .setMessage(bean.getData().getMessage())
                        .setPositiveButton("确定", null)
                        .create().show();
            } else {
                // Any result that is neither a list nor a detail, such as the read confirmation,
                // refetches the list so the read state comes from the server.
                mMessagePresenter.get_message_list();
            }
        }

        @Override
        public void onFail(String error) {
            Toast.makeText(mBaseActivity, error, Toast.LENGTH_SHORT).show();
        }
    });

    @Override
    public int initRootLayout() {
        return R.layout.activity_message_list;
    }

    @Override
    public void initViews() {
        mLeftText = (TextView) findViewById(R.id.left_text);
        mCenterText = (TextView) findViewById(R.id.center_text);
        mNoMessageText = (TextView) findViewById(R.id.no_message_text);
        mMessageList = (RecyclerView) findViewById(R.id.message_list);
        LinearLayoutManager manager = new LinearLayoutManager(MyApp.mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mMessageListAdapter = new MessageListAdapter(mDataBeans);
        mMessageList.setLayoutManager(manager);
        mMessageList.setAdapter(mMessageListAdapter);
    }

    @Override
    public void initDatas() {
        mLeftText.setText(getResources().getString(R.string.back));
        mCenterText.setText("消息");
        mLeftText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mMessagePresenter.get_message_list();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering in onResume and unregistering in onPause keep the two calls paired and
        // deliver taps only while the screen is in front.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * A tapped notice: an unread one is marked read first, then its detail is fetched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageClick(MessageListBean.DataBean bean) {
        if (bean.getStatus() == 0) {
            // The read request and the detail request both go out here without waiting for each
            // other; the list refresh comes from the read result.
            mMessagePresenter.already_read_message(String.valueOf(bean.getNoticeSn()));
        }
        mMessagePresenter.get_message_detail(bean.getNoticeSn());
    }
}
