/*
 * Collects a feedback text and up to three photos, uploads the photos to Alibaba Cloud OSS, then
 * posts the text with the uploaded object keys. Paths returned by AlbumActivity fill photoList,
 * which drives three thumbnail slots; each slot's delete icon removes its path. Submitting fetches
 * temporary STS credentials through GetOssInfoPresenter, builds the client in initOss and starts
 * one async upload per path. Each success adds its key to imageKeyList, and the callback that
 * makes its size equal photoList's sends QuestionBackPresenter the text and the keys joined by
 * arrayToString. Storage permissions are checked on start, and refusing them closes the screen.
 */
package com.lanvozo.qbb.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bumptech.glide.Glide;
import com.lanvozo.qbb.R;
import com.lanvozo.qbb.api.OnResultListener;
import com.lanvozo.qbb.api.presenter.GetOssInfoPresenter;
import com.lanvozo.qbb.api.presenter.QuestionBackPresenter;
import com.lanvozo.qbb.bean.OssBean;
import com.lanvozo.qbb.ui.app.MyApp;

import fy.gzc.baselibrary.ui.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class QuestFeedBackActivity extends BaseActivity {

    private TextView mLeftText;
    private TextView mCenterText;
    private EditText mRequestText;
    private TextView mTextCount;
    private RelativeLayout mFirstImageLayout;
    private ImageView mFirstImage;
    private ImageView mFirstDeleteIcon;
    private RelativeLayout mSecondImageLayout;
    private ImageView mSecondImage;
    private ImageView mSecondDelete;
    private RelativeLayout mThirdImageLayout;
    private ImageView mThirdImage;
    private ImageView mThirdDelete;
    private LinearLayout mTextIntroduce;
    private FrameLayout mCameraLayout;
    private TextView mRightText;
    /**
     * Local paths of the chosen photos in slot order. Each album result replaces it, and the
     * delete icons shrink it, so its size is the number of photos a submit will upload.
     */
    private List<String> photoList = new ArrayList<>();
    /**
     * Matched in onRequestPermissionsResult to pick out the answer to checkPermission's request.
     */
    private static final int MY_PERMISSION_REQUEST_CODE = 10000;
    private static final String PACKAGE_URL_SCHEME = "package:";
    /**
     * Built by initOss inside the credential callback; ossUpload dereferences it, so uploads are
     * started only from that callback.
     */
    private OSS oss;
    /**
     * Keys of the current submit's finished uploads. The OSS callbacks add to it and count it
     * under its own lock.
     */
    private List<String> imageKeyList = new ArrayList<>();

    @Override
    public int initRootLayout() {
        return R.layout.activity_quest_feed_back;
    }

    private void findViewById() {
        mLeftText = (TextView) findViewById(R.id.left_text);
        mCenterText = (TextView) findViewById(R.id.center_text);
        mRequestText = (EditText) findViewById(R.id.request_text);
        mTextCount = (TextView) findViewById(R.id.text_count);
        mFirstImageLayout = (RelativeLayout) findViewById(R.id.first_image_layout);
        mFirstImage = (ImageView) findViewById(R.id.first_image);
        mFirstDeleteIcon = (ImageView) findViewById(R.id.first_delete_icon);
        mSecondImageLayout = (RelativeLayout) findViewById(R.id.second_image_layout);
        mSecondImage = (ImageView) findViewById(R.id.second_image);
        mSecondDelete = (ImageView) findViewById(R.id.second_delete);
        mThirdImageLayout = (RelativeLayout) findViewById(R.id.third_image_layout);
        mThirdImage = (ImageView) findViewById(R.id.third_image);
        mThirdDelete = (ImageView) findViewById(R.id.third_delete);
        mTextIntroduce = (LinearLayout) findViewById(R.id.text_introduce);
        mCameraLayout = (FrameLayout) findViewById(R.id.camera_layout);
        mRightText = (TextView) findViewById(R.id.right_text);
    }

    @Override
    public void initViews() {
        // Views must be looked up before the listeners are attached. One shared listener handles
        // every click and switches on the view id.
        findViewById();
        mCameraLayout.setOnClickListener(mOnClickListener);
        mFirstDeleteIcon.setOnClickListener(mOnClickListener);
        mSecondDelete.setOnClickListener(mOnClickListener);
        mThirdDelete.setOnClickListener(mOnClickListener);
        mLeftText.setOnClickListener(mOnClickListener);
        mRightText.setOnClickListener(mOnClickListener);
    }

    @Override
    public void initDatas() {
        mLeftText.setText(getResources().getString(R.string.back));
        mCenterText.setText("问题反馈");
        mRightText.setText("提交");
        mRightText.setVisibility(View.VISIBLE);
        // Asks for storage access as the screen opens; a refusal closes the screen in
        // onRequestPermissionsResult.
        checkPermission();
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.first_delete_icon:
                    mFirstImageLayout.setVisibility(View.GONE);
                    // Earlier deletes shrink the list, so a slot's photo sits at the number of
                    // slots before it still shown. Example: [a,b,c] with the first slot deleted
                    // becomes [b,c]; deleting the second slot then removes index 0, b.
                    photoList.remove(0);
                    break;
                case R.id.second_delete:
                    mSecondImageLayout.setVisibility(View.GONE);
                    // The second slot's photo is at index 1 while the first slot is still shown,
                    // otherwise at index 0.
                    photoList.remove(mFirstImageLayout.getVisibility() == View.VISIBLE ? 1 : 0);
                    break;
                case R.id.third_delete:
                    mThirdImageLayout.setVisibility(View.GONE);
                    // Index is the count of earlier slots still shown. Example: [a,b,c] with the
                    // second slot deleted becomes [a,c], and the first slot is still visible, so
                    // deleting the third removes index 1, c.
                    photoList.remove((mFirstImageLayout.getVisibility() == View.VISIBLE ? 1 : 0)
                            + (mSecondImageLayout.getVisibility() == View.VISIBLE ? 1 : 0));
                    break;
                case R.id.camera_layout:
                    Intent intent = new Intent(QuestFeedBackActivity.this, AlbumActivity.class);
                    // Request code 7 is the one onActivityResult accepts, together with result
                    // code 8.
                    startActivityForResult(intent, 7);
                    break;
                case R.id.left_text:
                    finish();
                    break;
                case R.id.right_text:
                    // Validation stops at the first missing input: empty text first, then no
                    // photos. Both branches return, so the hint check at the end of onClick is
                    // skipped.
                    if (mRequestText.getText().toString().equals("")) {
                        Toast.makeText(mBaseActivity, "请填写反馈信息", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (photoList.size() == 0) {
                        Toast.makeText(mBaseActivity, "请添加反馈图片", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        // Credentials are fetched afresh on every submit. The uploads start only
                        // in onSuccess because they need the host, bucket and STS token it
                        // returns.
                        GetOssInfoPresenter mGetOssInfoPresenter = new GetOssInfoPresenter(new OnResultListener() {
                            @Override
                            public void onSuccess(Object... objects) {
                                OssBean ossBean = (OssBean) objects[0];
                                String AccessKeyId = ossBean.getData().getAccessKeyId();
                                String AccessKeySecret = ossBean.getData().getAccessKeySecret();
                                String SecurityToken = ossBean.getData().getSecurityToken();
                                String endpoint = ossBean.getData().getHost();
                                String bucket = ossBean.getData().getBucket();
                                // A new client replaces any from an earlier submit before the
                                // first upload reads oss.
                                initOss(AccessKeyId, AccessKeySecret, SecurityToken, endpoint);
                                // keys of an earlier submit that failed are not this batch's
                                imageKeyList.clear();

                                // The uploads are asynchronous and may finish in any order, so
                                // keys land in imageKeyList in completion order, not slot order.
                                for (String image_path : photoList) {
                                    ossUpload(image_path, bucket);
                                }
                            }

                            @Override
                            public void onFail(String error) {
                                Toast.makeText(mBaseActivity, error, Toast.LENGTH_SHORT).show();
                            }
                        });
                        mGetOssInfoPresenter.get_oss_info();
                    }
                    break;
            }

            // Once deletes have removed every photo, the empty hint is shown again.
            if (photoList.size() == 0) {
                mTextIntroduce.setVisibility(View.VISIBLE);
            }

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result for request 7 with result code 8 is taken. Any other result, such as a
        // cancel, leaves the current photos as they are.
        if (requestCode == 7 && resultCode == 8) {
            // The returned list replaces photoList outright, so slot positions match list indexes
            // again and earlier deletes are forgotten.
            photoList = data.getStringArrayListExtra("photo_list");
            // Sizes 0 to 3 each set all three slots and the hint: the first n slots are shown and
            // loaded, and the rest are hidden. Example: two paths show slots one and two, hide
            // slot three, and hide the hint.
            switch (photoList.size()) {
                case 0:
                    mFirstImageLayout.setVisibility(View.GONE);
                    mSecondImageLayout.setVisibility(View.GONE);
                    mThirdImageLayout.setVisibility(View.GONE);
                    mTextIntroduce.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    mTextIntroduce.setVisibility(View.GONE);
                    mFirstImageLayout.setVisibility(View.VISIBLE);
                    Glide.with(MyApp.mContext).load(photoList.get(0)).centerCrop().into(mFirstImage);
                    mSecondImageLayout.setVisibility(View.GONE);
                    mThirdImageLayout.setVisibility(View.GONE);
                    break;
                case 2:
                    mTextIntroduce.setVisibility(View.GONE);
                    mFirstImageLayout.setVisibility(View.VISIBLE);
                    Glide.with(MyApp.mContext).load(photoList.get(0)).centerCrop().into(mFirstImage);

                    mSecondImageLayout.setVisibility(View.VISIBLE);
                    Glide.with(MyApp.mContext).load(photoList.get(1)).centerCrop().into(mSecondImage);
                    mThirdImageLayout.setVisibility(View.GONE);
                    break;
                case 3:
                    mTextIntroduce.setVisibility(View.GONE);
                    mFirstImageLayout.setVisibility(View.VISIBLE);
                    Glide.with(MyApp.mContext).load(photoList.get(0)).centerCrop().into(mFirstImage);

                    mSecondImageLayout.setVisibility(View.VISIBLE);
                    Glide.with(MyApp.mContext).load(photoList.get(1)).centerCrop().into(mSecondImage);

                    mThirdImageLayout.setVisibility(View.VISIBLE);
                    Glide.with(MyApp.mContext).load(photoList.get(2)).centerCrop().into(mThirdImage);
                    break;
            }
        }
    }

    public void checkPermission() {
        // Both storage permissions must be granted. If either is missing, both are requested in
        // one dialog under MY_PERMISSION_REQUEST_CODE.
        boolean isAllGranted = checkPermissionAllGranted(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE});

        if (!isAllGranted) {
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE},
                    MY_PERMISSION_REQUEST_CODE
            );
        }
    }

    /**
     * 检测所有的权限是否都已授权
     */
    private boolean checkPermissionAllGranted(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                // 只要有一个权限没有被授予, 则直接返回 false
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Answers to other request codes are left to the super call above.
        if (requestCode == MY_PERMISSION_REQUEST_CODE) {
            boolean isAllGranted = true;

            // 判断是否所有的权限都已经授予了
            for (int grant : grantResults) {
                if (grant != PackageManager.PERMISSION_GRANTED) {
                    isAllGranted = false;
                    break;
                }
            }

            if (!isAllGranted) {
                // 有权限未被授予则关闭页面
                finish();
            }
        }
    }

    public void ossUpload(String filePath, String bucket) {
        File file = new File(filePath);

        // 构造上传请求
        ObjectMetadata objectMeta = new ObjectMetadata();
        objectMeta.setContentType("image/jpeg");
        // Keys are 16 characters drawn from a 36-character alphabet, plus ".jpg", so the local
        // file name never reaches the bucket. Each call draws a new key, even for the same path.
        final String objectKey = getRandomString(16) + ".jpg";
        // The request uploads straight from the local path into the bucket returned with the
        // credentials.
        PutObjectRequest put = new PutObjectRequest(bucket, objectKey, file.getPath());

        put.setMetadata(objectMeta);

        // The upload runs once, off the UI thread, through asyncPutObject below.
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // Uploads end on the SDK's threads: the key is added and counted under one lock,
                // so only the last upload's callback sees every key.
                boolean allUploaded;
                synchronized (imageKeyList) {
                    imageKeyList.add(objectKey);
                    // Comparing with photoList's size ties completion to the batch being
                    // submitted. Example: with three photos, the third successful callback sees 3
                    // == 3 and posts the feedback.
                    allUploaded = imageKeyList.size() == photoList.size();
                }
                // Feedback is posted only when every photo has produced a key. A failed upload
                // keeps the counts from matching, so nothing is sent and onFailure tells the user.
                if (allUploaded) {
                    QuestionBackPresenter mQuestionBackPresenter = new QuestionBackPresenter(new OnResultListener() {
                        @Override
                        public void onSuccess(Object... objects) {
                            Toast.makeText(mBaseActivity, "上传成功！", Toast.LENGTH_SHORT).show();
                            finish();
                        }

                        @Override
                        public void onFail(String error) {
                            Toast.makeText(mBaseActivity, error, Toast.LENGTH_SHORT).show();
                        }
                    });

                    // imageKeyList holds at least the key added above, so arrayToString is never
                    // given an empty list on this path.
                    mQuestionBackPresenter.question_back(mRequestText.getText().toString(), arrayToString(imageKeyList));
                }

            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mBaseActivity, "图片上传失败，请重新提交", Toast.LENGTH_SHORT).show();
                    }
                });
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                }
            }
        });
    }

    private void initOss(String AccessKeyId, String AccessKeySecret, String SecurityToken, String endpoint) {
        // The three values from the credential fetch sign every request this client makes.
        OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(AccessKeyId, AccessKeySecret, SecurityToken);

        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时
        conf.setSocketTimeout(15 * 1000); // socket超时
        conf.setMaxConcurrentRequest(8); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数

        // 开启日志
        OSSLog.enableLog();

        // The endpoint is the host field of the fetched info. Keeping the client in oss is what
        // lets ossUpload run after this.
        oss = new OSSClient(MyApp.mContext, endpoint, credentialProvider, conf);
    }

    /**
     * 获取指定长度的随机字符串
     *
     * @param length 指定字符串长度
     * @return 随机字符串
     */
    public String getRandomString(int length) {
        // With 36 symbols, 16 draws give 36^16 possible keys.
        String base = "abcdefghijklmnopqrstuvwxyz0123456789";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(base.length());
            sb.append(base.charAt(number));
        }
        return sb.toString();
    }

    /**
     * StringBuffer动态拼接图片地址并转换成String字符串
     */
    private String arrayToString(List<String> list) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("[");
        for (String str : list) {
            // Each key is quoted and followed by a comma. Example: [k1.jpg, k2.jpg] becomes
            // ["k1.jpg","k2.jpg"] once the last comma is cut.
            buffer.append("\"" + str + "\",");
        }
        // 删除末尾逗号
        buffer.delete(buffer.length() - 1, buffer.length());
        buffer.append("]");
        return buffer.toString();
    }

}
