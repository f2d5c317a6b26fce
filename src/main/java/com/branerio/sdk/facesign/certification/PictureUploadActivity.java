/*
 * Lets the user photograph both sides of an identity card, checks each side with OCR requests and
 * then moves on to confirmation. A tap on either card area picks a side by view id and, once
 * camera permission is granted, opens the capture screen. Its result comes back through
 * onActivityResult, which draws the photo from the bytes held by the shared CollectInfoInstance.
 * The back side is sent for checking shortly after it is drawn, while the front is only
 * Base64-encoded and is sent when goNext runs. frontAble and backAble hold each side's pass state;
 * goNext needs both to be true, and when the front result parses it fires the identity request
 * with the stored back image and opens InputConfirmActivity.
 */
package com.branerio.sdk.facesign.certification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetec.bean.CollectInfoInstance;
import com.drabetec.util.BmpUtil;
import com.branerio.sdk.facesign.R;
import com.branerio.sdk.facesign.SdkManager;
import com.branerio.sdk.facesign.base.BaseActivity;
import com.branerio.sdk.facesign.listener.SmartDialogClickListener;
import com.branerio.sdk.facesign.model.IDInfoModel;
import com.branerio.sdk.facesign.model.PersonAuthInfo;
import com.branerio.sdk.facesign.model.RequestCallBack;
import com.branerio.sdk.facesign.model.ResponseContent;
import com.branerio.sdk.facesign.utils.ActivityProvider;
import com.branerio.sdk.facesign.utils.AlertDialogUtils;
import com.branerio.sdk.facesign.utils.DimenUtils;
import com.branerio.sdk.facesign.utils.PermissionUtils;
import com.branerio.sdk.facesign.utils.StringFileUtils;
import com.branerio.sdk.facesign.view.CircleImageView;
import com.google.gson.Gson;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

/**
 * Implements the permission callback so that the result of the camera permission request, with
 * request code 1, arrives in onRequestPermissionsResult.
 */
public class PictureUploadActivity extends BaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    private int captureType = 0;//0表示正面，1表示反面
    /**
     * Single-line Base64 of the front photo. It is set only when showFrontImage gets a passing
     * capture, is sent by goNext, and is saved under the key photoBase64.
     */
    private String frontBase64;
    /**
     * Base64 of the back photo, assigned only after the back check succeeds. A later failed
     * capture keeps the earlier string while backAble turns false.
     */
    private String backBase64;
    /**
     * Pass flags for each side. goNext goes ahead only when both are true, and each failure path
     * in this class resets the flag for its side.
     */
    private boolean frontAble = false;
    private boolean backAble = false;
    /**
     * Set once a capture result for that side has arrived, so that onRestoreInstanceState knows
     * which previews to redraw.
     */
    private boolean showFront = false;
    private boolean showBack = false;


    private ImageView frontImage;
    private ImageView backImage;
    private ImageView frontStatus;
    private ImageView frontTip;
    private ImageView backStatus;
    private ImageView backTip;

    /**
     * Created in onCreate and used for all three OCR calls, so any method that relies on it must
     * run after onCreate.
     */
    private OcrRequest ocrRequest;

    /**
     * Passes the auth info under the key info, which goNext reads back as a Serializable when it
     * opens InputConfirmActivity.
     */
    public static void start(Context context, PersonAuthInfo personAuthInfo) {
        Intent starter = new Intent(context, PictureUploadActivity.class);
        starter.putExtra("info", personAuthInfo);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_upload);
        // The isRegistered check avoids a second registration, which EventBus rejects. onDestroy
        // undoes the registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        ocrRequest = new OcrRequest(this);
        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("frontAble", frontAble);
        outState.putBoolean("backAble", backAble);
        // The front string is stored under photoBase64, so the restore step must read that same
        // key.
        outState.putString("photoBase64", frontBase64);
        outState.putBoolean("showFront", showFront);
        outState.putBoolean("showBack", showBack);
        outState.putString("backBase64", backBase64);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            showFront = savedInstanceState.getBoolean("showFront");
            showBack = savedInstanceState.getBoolean("showBack");
            frontAble = savedInstanceState.getBoolean("frontAble");
            backAble = savedInstanceState.getBoolean("backAble");
            frontBase64 = savedInstanceState.getString("photoBase64");
            backBase64 = savedInstanceState.getString("backBase64");
            // The front preview is redrawn from the shared bytes. The error flag is the inverse of
            // frontAble, so a side that passed stays passed and its Base64 is rebuilt.
            if (showFront){
                showFrontImage(!frontAble);
            }
            // showBackImage does not read its flag. Redrawing the back sends the image for
            // checking again after the delay, and backAble is set anew from that response.
            if (showBack){
                showBackImage(backAble);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Runs on the main thread for each posted CloseEvent and closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(CloseEvent closeEvent) {
        finish();
    }

    @Override
    public void initViews() {
        setupToolbar();
        ((TextView) findViewById(com.branerio.sdk.facesign.R.id.tv_title)).setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.getScaledSize(36, this));
        // On each side, the image and the layout around it share one handler, and tackPicture
        // works out the side from the clicked view id.
        frontImage = (CircleImageView) findViewById(R.id.iv_fron);
        frontImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tackPicture(view);
            }
        });
        backImage = (CircleImageView) findViewById(R.id.iv_back);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tackPicture(v);
            }
        });
        findViewById(R.id.rl_fron).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tackPicture(view);
            }
        });
        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tackPicture(view);
            }
        });

        frontStatus = findViewById(R.id.iv_fron_status);
        frontTip = findViewById(R.id.iv_fron_tip);
        backStatus = findViewById(R.id.iv_back_status);
        backTip = findViewById(R.id.iv_back_tip);

    }

    /**
     * Colours come from SdkManager strings. A parse failure, a missing value or a button
     * background that is not a GradientDrawable throws; the steps after the failing one are
     * skipped, while earlier ones stay applied.
     */
    private void setupToolbar() {
        try {
            findViewById(R.id.toolbar).setBackgroundColor(Color.parseColor(SdkManager.navBarColor));
            ((TextView) findViewById(R.id.tv_title)).setTextColor(Color.parseColor(SdkManager.navBarTitleColor));
            ((GradientDrawable) findViewById(R.id.bt_next).getBackground()).setStroke((int) getResources().getDimension(R.dimen.line_height), Color.parseColor(SdkManager.navBarColor));
            ((Button) findViewById(R.id.bt_next)).setTextColor(Color.parseColor(SdkManager.navBarColor));
        } catch (Exception e) {
        }
        // Kept outside the try so the back button works even when styling fails.
        findViewById(R.id.rl_goback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    /**
     * The view argument is not read, which is why the timeout retry can call goNext(null).
     * Example: after a good front capture but a failed back check, frontAble is true and backAble
     * false, so only the shoot-card tip is shown.
     */
    public void goNext(View view) {
        if (frontAble && backAble) {
            try {
                // Only the front image is sent here; the back was already checked when it was
                // captured.
                ocrRequest.ocrFrontId(frontBase64, new RequestCallBack() {
                    @Override
                    public void onBefore() {
                        showLoading(PictureUploadActivity.this);
                    }

                    @Override
                    public void onAfter() {
                        dismissLoading();
                    }

                    @Override
                    public void onTimeout(final boolean retry, String msg) {
                        try {
                            dismissLoading();
                            showDialog(null,
                                    activityContext.getResources().getString(R.string.timeout_msg),
                                    activityContext.getResources().getString(R.string.cancel),
                                    activityContext.getResources().getString(R.string.retry),
                                    new SmartDialogClickListener() {
                                        @Override
                                        public void cancel() {
                                        }

                                        @Override
                                        public void confirm() {
                                            // Retries only when the callback allows a retry;
                                            // otherwise confirm does nothing.
                                            if (retry) {
                                                goNext(null);
                                            }
                                        }
                                    });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(int statusCode, Call call, Exception e) {
                        // A transport error marks the front as failed, so the user must capture it
                        // again before goNext passes.
                        showDialog(activityContext, e.getMessage(), getString(R.string.button_ok));
                        frontStatus.setImageResource(R.drawable.sfzscsb);
                        frontTip.setVisibility(View.VISIBLE);
                        frontAble = false;
                    }

                    @Override
                    public void onFail(int statusCode, String msg) {
                        showDialog(activityContext, msg, getString(R.string.button_ok));
                        frontStatus.setImageResource(R.drawable.sfzscsb);
                        frontTip.setVisibility(View.VISIBLE);
                        frontAble = false;
                    }

                    @Override
                    public void onSuccess(ResponseContent responseRecord) {
                        // Each rejection below shows the same message and resets the front to
                        // failed: an unsuccessful response, empty content, JSON that does not
                        // parse, a null model, or a missing name or certid.
                        if (responseRecord.isSuccess()) {
                            if (StringFileUtils.isEmpty(responseRecord.getContent())) {
                                showDialog(activityContext, "请上传正确的身份证人像面", getString(R.string.button_ok));
                                frontStatus.setImageResource(R.drawable.sfzscsb);
                                frontTip.setVisibility(View.VISIBLE);
                                frontAble = false;
                                return;
                            }
                            try {
                                Gson gson = new Gson();
                                IDInfoModel infoModel = gson.fromJson(responseRecord.getContent(), IDInfoModel.class);
                                if (infoModel == null) {
                                    showDialog(activityContext, "请上传正确的身份证人像面", getString(R.string.button_ok));
                                    frontStatus.setImageResource(R.drawable.sfzscsb);
                                    frontTip.setVisibility(View.VISIBLE);
                                    frontAble = false;
                                    return;
                                }
                                // Name and certid are the least a front result needs before the
                                // flow moves on.
                                if (StringFileUtils.isEmpty(infoModel.getName()) || StringFileUtils.isEmpty(infoModel.getCertid())) {
                                    showDialog(activityContext, "请上传正确的身份证人像面", getString(R.string.button_ok));
                                    frontStatus.setImageResource(R.drawable.sfzscsb);
                                    frontTip.setVisibility(View.VISIBLE);
                                    frontAble = false;
                                    return;
                                }
                                // verifyIdentity only starts its request and its callbacks are
                                // empty, so InputConfirmActivity opens without waiting for that
                                // outcome. A JSONException thrown while starting it falls to the
                                // catch below and marks the front as failed instead.
                                verifyIdentity(infoModel);
                                InputConfirmActivity.start(PictureUploadActivity.this, infoModel, frontBase64, (PersonAuthInfo) getIntent().getSerializableExtra("info"));
                            } catch (Exception e) {
                                e.printStackTrace();
                                showDialog(activityContext, "请上传正确的身份证人像面", getString(R.string.button_ok));
                                frontStatus.setImageResource(R.drawable.sfzscsb);
                                frontTip.setVisibility(View.VISIBLE);
                                frontAble = false;
                            }
                        } else {
                            showDialog(activityContext, "请上传正确的身份证人像面", getString(R.string.button_ok));
                            frontStatus.setImageResource(R.drawable.sfzscsb);
                            frontTip.setVisibility(View.VISIBLE);
                            frontAble = false;
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            showDialog(activityContext, getString(R.string.tip_shoot_idcard), getString(R.string.button_ok));
        }
    }

    /**
     * Sends the identity id from the front result together with the stored back image. Callers
     * must have a passed back side so that backBase64 is set.
     */
    public void verifyIdentity(IDInfoModel infoModel) throws JSONException {

        ocrRequest.ocrWithIdentity(infoModel.getIdentyId(), backBase64, new RequestCallBack() {
            @Override
            public void onError(int statusCode, Call call, Exception e) {
            }

            @Override
            public void onFail(int statusCode, String msg) {
            }

            @Override
            public void onSuccess(ResponseContent responseRecord) {
            }
        });
    }

    /**
     * Any view other than the back image or its container counts as the front. When the permission
     * check fails, the camera opens only from onRequestPermissionsResult with request code 1.
     */
    public void tackPicture(View view) {
        int viewId = view.getId();
        if (viewId != R.id.rl_back && viewId != R.id.iv_back) {
            captureType = 0;
        } else {
            captureType = 1;
        }
        if (PermissionUtils.checkPermissions(this, 1, PermissionUtils.cameraPermissions)) {
            openCamera();
        }
    }

    private void openCamera() {
        // Clearing the front bytes first means that a capture which stores nothing leaves
        // showFrontImage with null, and it returns without changing any state. The back bytes are
        // not cleared.
        if (CollectInfoInstance.getInstance() != null && captureType == 0) {
            CollectInfoInstance.getInstance().setFrontId(null);
        }
        TackPictureActivity.start(PictureUploadActivity.this, captureType);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with RESULT_OK and request code 10003 are handled. A missing type extra
        // counts as the front, and a missing check extra counts as a failed check.
        if (resultCode == Activity.RESULT_OK && requestCode == 10003) {
            int type = data.getIntExtra("type", 0);
            boolean success = data.getBooleanExtra("check", false);
            boolean error = true;
            if (success) {
                error = false;
            }
            if (type == 0) {
                showFront = true;
                showFrontImage(error);
            } else {
                showBack = true;
                showBackImage(error);
            }
        }
    }

    /**
     * Draws the front preview from the shared bytes. With null bytes it returns before touching
     * any flag, so the previous state stays.
     */
    private void showFrontImage(boolean error) {
        byte[] frontData = CollectInfoInstance.getInstance().getFrontId();
        if (frontData != null) {
            // The front preview is scaled with 480, while the back uses 640.
            Bitmap frontBitmap = BmpUtil.getScaleBitmap(BitmapFactory.decodeByteArray(frontData, 0, frontData.length), 480, false);
            frontImage.setImageBitmap(frontBitmap);
            frontImage.setVisibility(View.VISIBLE);
            findViewById(R.id.iv_front_bg).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_fron).setBackgroundResource(R.drawable.bg_idcard_white_grey);
            frontStatus.setVisibility(View.VISIBLE);
        } else {
            return;
        }
        // A failed check still shows the photo, but with the fail icon; frontBase64 keeps its last
        // value while frontAble is false.
        if (error) {
            frontStatus.setImageResource(R.drawable.sfzscsb);
            frontTip.setVisibility(View.VISIBLE);
            frontAble = false;
        } else {
            // Base64.NO_WRAP adds no line breaks. The strip calls keep
            // the string single-line in any case.
            String front = new String(Base64.encode(frontData, Base64.NO_WRAP));
            frontBase64 = front.replaceAll("\r", "").replaceAll("\n", "");

            frontStatus.setImageResource(R.drawable.sfzsccg);
            frontAble = true;
            frontTip.setVisibility(View.GONE);
        }
    }

    private void showBackImage(boolean error) {
        // Status and tip stay hidden until the upload finishes, and onAfter shows the status
        // again.
        backStatus.setVisibility(View.GONE);
        backTip.setVisibility(View.GONE);
        byte[] backData = CollectInfoInstance.getInstance().getBackId();
        if (backData != null) {
            Bitmap backBitmap = BmpUtil.getScaleBitmap(BitmapFactory.decodeByteArray(backData, 0, backData.length), 640, false);
            backImage.setImageBitmap(backBitmap);
            backImage.setVisibility(View.VISIBLE);
            findViewById(R.id.iv_back_bg).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_back).setBackgroundResource(R.drawable.bg_idcard_white_grey);

            String back = new String(Base64.encode(backData, Base64.NO_WRAP));
            final String base64 = back.replaceAll("\r", "").replaceAll("\n", "");
            // The upload runs 400 ms later on this thread's looper, after the preview is set.
            // Until a result callback sets backAble, it keeps its earlier value.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    uploadBackImage(1, base64);
                }
            }, 400);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any denied permission shows a dialog offering the settings screen and leaves the camera
        // closed. An empty grantResults skips the loop and opens the camera.
        if (1 == requestCode) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    showSmartDialog(PictureUploadActivity.this, getString(R.string.dialog_title), getString(R.string.tip_camera_permisson), getString(R.string.button_cancel), getString(R.string.button_ok), new SmartDialogClickListener() {
                        @Override
                        public void cancel() {
                        }

                        @Override
                        public void confirm() {
                            ActivityProvider.openSettings(activityContext);
                        }
                    });
                    return;
                }
            }
            openCamera();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Each time the window regains focus, the screen width and height in pixels are stored
            // in the shared instance. This is skipped when the instance is null.
            if (CollectInfoInstance.getInstance() == null) {
                return;
            }
            DisplayMetrics metrics = new DisplayMetrics();
            Display display = getWindowManager().getDefaultDisplay();
            display.getMetrics(metrics);
            int width = metrics.widthPixels;
            int height = metrics.heightPixels;
            CollectInfoInstance.getInstance().setsHeight(height);
            CollectInfoInstance.getInstance().setsWidth(width);
        }
    }

    /**
     * type is passed through unchanged and is reused on retry with the same Base64 string, so a
     * retry sends the identical image.
     */
    private void uploadBackImage(final int type, final String base64) {
        try {
            ocrRequest.ocrByType(activityContext, type, base64, new RequestCallBack() {
                @Override
                public void onBefore() {
                    showLoading(activityContext);
                }

                @Override
                public void onAfter() {
                    // Status visibility comes back here, and its icon is set by whichever result
                    // callback runs.
                    dismissLoading();
                    backStatus.setVisibility(View.VISIBLE);
                }

                @Override
                public void onTimeout(final boolean retry, String msg) {
                    // A timeout marks the back as failed before asking, so a cancelled retry keeps
                    // goNext blocked until a new back check passes.
                    backStatus.setImageResource(R.drawable.sfzscsb);
                    backTip.setVisibility(View.VISIBLE);
                    backAble = false;
                    try {
                        AlertDialogUtils.showAlertDialog(null,
                                activityContext.getResources().getString(R.string.timeout_msg),
                                activityContext.getResources().getString(R.string.cancel),
                                activityContext.getResources().getString(R.string.retry),
                                new SmartDialogClickListener() {
                                    @Override
                                    public void cancel() {

                                    }

                                    @Override
                                    public void confirm() {
                                        if (retry) {
                                            uploadBackImage(type, base64);
                                        }
                                    }
                                });
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onError(int statusCode, Call call, Exception e) {
                    backStatus.setImageResource(R.drawable.sfzscsb);
                    backTip.setVisibility(View.VISIBLE);
                    backAble = false;
                    showDialog(activityContext, e.getMessage(), getString(R.string.button_ok));
                }

                @Override
                public void onFail(int statusCode, String msg) {
                    backStatus.setImageResource(R.drawable.sfzscsb);
                    backTip.setVisibility(View.VISIBLE);
                    backAble = false;
                    showDialog(activityContext, msg, getString(R.string.button_ok));
                }

                @Override
                public void onSuccess(ResponseContent responseRecord) throws JSONException {
                    if (!responseRecord.isSuccess()) {
                        backStatus.setImageResource(R.drawable.sfzscsb);
                        backTip.setVisibility(View.VISIBLE);
                        backAble = false;
                        showDialog(activityContext, "请上传正确的身份证国徽面", getString(R.string.button_ok));
                    } else {
                        // Only a successful check stores the string that goNext later sends
                        // through verifyIdentity.
                        backBase64 = base64;
                        backStatus.setImageResource(R.drawable.sfzsccg);
                        backAble = true;
                        backTip.setVisibility(View.GONE);
                    }
                }
            });
        } catch (Exception e) {
            // A synchronous failure while starting the request marks the back as failed without
            // any dialog.
            backStatus.setImageResource(R.drawable.sfzscsb);
            backTip.setVisibility(View.VISIBLE);
            backAble = false;
        }
    }
}
