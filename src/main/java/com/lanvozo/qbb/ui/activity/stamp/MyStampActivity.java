/*
 * Shows the user's stamps in a RecyclerView and changes them through four StampsPresenter
 * instances. The list presenter refills mDataBeans and builds a new adapter with the default stamp
 * number cached in SharedPreferences. The delete, set-default and add presenters share
 * StampResultListener, which shows a toast and then fetches the list again. Delete and set-default
 * requests arrive as EventBus events, received only between onResume and onPause. Adding runs
 * album pick (request 7, result 8), then OSS credentials from GetOssInfoPresenter, then an async
 * upload under a random .png key, then add_stamp with that key.
 */
package com.lanvozo.qbb.ui.activity.stamp;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.lanvozo.qbb.R;
import com.lanvozo.qbb.api.OnResultListener;
import com.lanvozo.qbb.api.bean.MyStampsBean;
import com.lanvozo.qbb.api.presenter.GetOssInfoPresenter;
import com.lanvozo.qbb.api.presenter.StampsPresenter;
import com.lanvozo.qbb.bean.OssBean;
import com.lanvozo.qbb.bean.stamp.SetDefaultStampBean;
import com.lanvozo.qbb.ui.activity.AlbumActivity;
import com.lanvozo.qbb.ui.adapter.MyStampListAdapter;
import com.lanvozo.qbb.ui.app.MyApp;
import com.lanvozo.qbb.utils.RandomUtil;
import com.lanvozo.qbb.utils.SharedPrefrencesUtil;

import fy.gzc.baselibrary.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的印章: lists the stamps, deletes one and sets the default (events from MyStampListAdapter),
 * and adds one from a picture picked in the album, uploaded to OSS like the feedback photos.
 */
public class MyStampActivity extends BaseActivity {

    private TextView mLeftText, mCenterText, mRightText;
    private RecyclerView mStampList;
    private MyStampListAdapter mMyStampListAdapter;
    /**
     * One list object, cleared and refilled on each fetch and passed to each new adapter.
     */
    private List<MyStampsBean.DataBean> mDataBeans = new ArrayList<>();
    /**
     * The number most recently requested as default; the set-default success callback saves
     * whatever it holds at that moment.
     */
    private int mDefaultSn;

    private StampsPresenter mGetStampsPresenter = new StampsPresenter(new OnResultListener() {
        @Override
        public void onSuccess(Object... objects) {
            // The list presenter's first result is cast to MyStampsBean.
            MyStampsBean bean = (MyStampsBean) objects[0];
            mDataBeans.clear();
            mDataBeans.addAll(bean.getData());
            // The adapter finds the default stamp's row when it is built
            mMyStampListAdapter = new MyStampListAdapter(mDataBeans,
                    (int) SharedPrefrencesUtil.getInstance().getData("user_info", "default_stamp", 0));
            mStampList.setAdapter(mMyStampListAdapter);
        }

        @Override
        public void onFail(String error) {
            Toast.makeText(mBaseActivity, error, Toast.LENGTH_SHORT).show();
        }
    });

    //删除、设为默认、添加之后重新拉取列表(失败时也拉取,恢复原来的显示)
    private StampsPresenter mDelStampPresenter = new StampsPresenter(new StampResultListener("删除成功"));
    private StampsPresenter mAddStampPresenter = new StampsPresenter(new StampResultListener("添加成功"));
    /**
     * Saves the new default before super reloads the list, so the rebuilt adapter reads the
     * updated number.
     */
    private StampsPresenter mSetDefaultPresenter = new StampsPresenter(new StampResultListener("已设为默认印章") {
        @Override
        public void onSuccess(Object... objects) {
            SharedPrefrencesUtil.getInstance().saveData("user_info", "default_stamp", mDefaultSn);
            super.onSuccess(objects);
        }
    });

    /**
     * Carries only the success text; both outcomes end by calling get_my_stamps.
     */
    private class StampResultListener implements OnResultListener {
        private String mSuccessText;

        StampResultListener(String successText) {
            mSuccessText = successText;
        }

        @Override
        public void onSuccess(Object... objects) {
            Toast.makeText(mBaseActivity, mSuccessText, Toast.LENGTH_SHORT).show();
            mGetStampsPresenter.get_my_stamps();
        }

        @Override
        public void onFail(String error) {
            Toast.makeText(mBaseActivity, error, Toast.LENGTH_SHORT).show();
            mGetStampsPresenter.get_my_stamps();
        }
    }

    @Override
    public int initRootLayout() {
        return R.layout.activity_my_stamp;
    }

    @Override
    public void initViews() {
        mLeftText = (TextView) findViewById(R.id.left_text);
        mCenterText = (TextView) findViewById(R.id.center_text);
        mRightText = (TextView) findViewById(R.id.right_text);
        mStampList = (RecyclerView) findViewById(R.id.stamp_list);
        // Linear vertical list, one row per stamp.
        mStampList.setLayoutManager(new LinearLayoutManager(MyApp.mContext));
        mLeftText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mRightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 7 is the one onActivityResult checks.
                startActivityForResult(new Intent(MyStampActivity.this, AlbumActivity.class), 7);
            }
        });
    }

    @Override
    public void initDatas() {
        mLeftText.setText(getResources().getString(R.string.back));
        mCenterText.setText("我的印章");
        mRightText.setVisibility(View.VISIBLE);
        mRightText.setText("添加");
        // First fetch; later fetches come only from StampResultListener.
        mGetStampsPresenter.get_my_stamps();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered only while resumed, so delete and set-default events posted while the
        // activity is paused do not reach it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void delStamp(MyStampsBean.DataBean dataBean) {
        // The stamp's number is sent to del_stamp as a string.
        mDelStampPresenter.del_stamp(String.valueOf(dataBean.getStpSn()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setDefaultStamp(SetDefaultStampBean bean) {
        mDefaultSn = bean.getStamp_sn();
        mSetDefaultPresenter.set_default_stamp(mDefaultSn);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // AlbumActivity answers result code 8 with the picked paths; the first one is the stamp
        if (requestCode == 7 && resultCode == 8) {
            List<String> photoList = data.getStringArrayListExtra("photo_list");
            // A null or empty selection does nothing.
            if (photoList != null && photoList.size() != 0) {
                uploadStamp(photoList.get(0));
            }
        }
    }

    private void uploadStamp(final String imagePath) {
        new GetOssInfoPresenter(new OnResultListener() {
            @Override
            public void onSuccess(Object... objects) {
                // Host, bucket and the temporary key, secret and token all come from this one
                // response.
                OssBean.DataBean oss = ((OssBean) objects[0]).getData();
                ClientConfiguration conf = new ClientConfiguration();
                // Connection and socket timeouts of 15 × 1000 ms, i.e. 15 seconds.
                conf.setConnectionTimeout(15 * 1000);
                conf.setSocketTimeout(15 * 1000);
                OSS client = new OSSClient(MyApp.mContext, oss.getHost(), new OSSStsTokenCredentialProvider(
                        oss.getAccessKeyId(), oss.getAccessKeySecret(), oss.getSecurityToken()), conf);

                // Final so the upload callback can send this same key to the server.
                final String objectKey = RandomUtil.getRandom(16) + ".png";
                PutObjectRequest put = new PutObjectRequest(oss.getBucket(), objectKey, imagePath);
                ObjectMetadata objectMeta = new ObjectMetadata();
                objectMeta.setContentType("image/png");
                put.setMetadata(objectMeta);
                // Async upload; its callbacks may run off the main thread, hence runOnUiThread for
                // the failure toast.
                client.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                        //上传成功后把图片的key交给服务器
                        mAddStampPresenter.add_stamp(objectKey);
                    }

                    @Override
                    public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mBaseActivity, "印章上传失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
            }

            @Override
            public void onFail(String error) {
                Toast.makeText(mBaseActivity, error, Toast.LENGTH_SHORT).show();
            }
        }).get_oss_info();
    }
}
