/*
 * Camera screen that captures the front (type 0) or back (type 1) of an ID card and returns it to
 * the caller that started it for a result. On each resume it binds the camera view and starts the
 * IdAutoCheckInstance engine, which reports its progress as messages to the handler. A finished
 * capture is clipped, encoded to bytes and stored in CollectInfoInstance as the front or back
 * image, and the activity then returns RESULT_OK with a boolean check extra. Focus is always
 * requested at the screen centre, and the SensorControler lock keeps one request at a time until
 * the autofocus callback unlocks it a second later. onPause releases the engine, the camera and
 * the cached frames.
 */
package com.branerio.sdk.facesign.certification;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.drabetec.bean.BitmapInfo;
import com.drabetec.bean.CheckOfRect;
import com.drabetec.bean.CollectInfoInstance;
import com.drabetec.instance.AfterPictureCallBack;
import com.drabetec.instance.IdAutoCheckInstance;
import com.drabetec.instance.PictureBaseImpl;
import com.drabetec.so.InvokeSoLib;
import com.drabetec.so.struct.OFRect;
import com.drabetec.util.BmpUtil;
import com.drabetec.util.GrayBmpUtil;
import com.drabetec.util.SensorControler;
import com.drabetec.view.CameraView;
import com.branerio.sdk.facesign.R;
import com.branerio.sdk.facesign.base.BaseActivity;
import com.branerio.sdk.facesign.utils.DimenUtils;
import com.branerio.sdk.facesign.view.CameraMaskView;

import java.util.List;

public class TackPictureActivity extends BaseActivity implements AfterPictureCallBack {

    private CameraView cameraView;

    private ImageView backView;

    private ImageView takeView;

    private CameraMaskView maskView;

    /**
     * Read once in onCreate; the handler, initViews and afterTakePicture read the same intent
     * extra again instead.
     */
    private int pictureType = 0;

    /**
     * Starts true; while it stays true, onResume starts detection on every resume and
     * onWindowFocusChanged leaves the preview running.
     */
    private boolean cameraInitialized = true;

    /**
     * Created once in initCamera and set as the camera preview callback; it keeps the current
     * frame that afterTakePicture reads.
     */
    private PictureBaseImpl pictureBaseImpl;

    /**
     * Calls back when the device calls for focus, and holds the focus lock checked in
     * focusAtDelayed.
     */
    private SensorControler sensorControler;

    /**
     * 拍摄照片
     *
     * @param type 0:正面拍摄，1：反面拍摄
     */
    public static void start(Context context, int type) {
        // The context is cast to Activity, so a non-Activity context fails here; the caller gets
        // the result with request code 10003, the type extra and a check extra.
        Intent intent = new Intent(context, TackPictureActivity.class);
        intent.putExtra("type", type);
        ((Activity) context).startActivityForResult(intent, 10003);
    }

    /**
     * Built at field initialization with no looper argument, so its messages from the engine run
     * on the activity's thread, where the views can be changed.
     */
    @SuppressLint({"HandlerLeak", "NewApi"})
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == IdAutoCheckInstance.ID_AUTO_CHECK_FINISHED) {
                showLoading(activityContext);
                cameraView.stopPreview();
                List<BitmapInfo> bmpList = IdAutoCheckInstance.getInstance()
                        .getBmpList();
                // Picks the highest scored frame; the <= comparison lets a later frame win a tie,
                // so scores 5, 7, 7 pick index 2.
                int bestScoreIndex = 0;
                int bestScore = 0;
                for (int i = 0; i < bmpList.size(); i++) {
                    if (bestScore <= bmpList.get(i).getScore()) {
                        bestScore = bmpList.get(i).getScore();
                        bestScoreIndex = i;
                    }
                }
                // The type extra decides whether the best frame is stored as the front or the back
                // image.
                int type = getIntent().getIntExtra("type", 0);
                if (type == 0) {
                    Bitmap fBitmap =
                            BmpUtil.clipBitmap(bmpList.get(bestScoreIndex).getBitmap());
                    byte[] frontBytes = BmpUtil.Bitmap2Bytes(fBitmap);
                    CollectInfoInstance.getInstance().setFrontId(frontBytes);
                } else {

                    Bitmap bBitmap =
                            BmpUtil.clipBitmap(bmpList.get(bestScoreIndex).getBitmap());
                    byte[] backBytes = BmpUtil.Bitmap2Bytes(bBitmap);
                    CollectInfoInstance.getInstance().setBackId(backBytes);
                }
                // The engine thread is stopped before the result is returned, so it delivers no
                // more messages to this screen.
                IdAutoCheckInstance.getInstance().exitThread();

                // The success colour stays on screen for 300 ms before the activity returns check
                // true.
                maskView.setTextBackColor(getResources().getColor(R.color.idcard_vertify_success));
                maskView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = getIntent();
                        intent.putExtra("check", true);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                }, 300);

            }

            // On a manual photo the engine's last cached frame is used instead of a scored list.
            if (msg.what == IdAutoCheckInstance.ID_TAKE_PHOTO_FINISHED) {
                showLoading(activityContext);
                if (IdAutoCheckInstance.getInstance() != null) {
                    int type = getIntent().getIntExtra("type", 0);
                    if (type == 0) {
                        Bitmap fBitmap = BmpUtil.clipBitmap(IdAutoCheckInstance
                                .getInstance().getLastBmpCache());
                        byte[] frontBytes = BmpUtil.Bitmap2Bytes(fBitmap);
                        CollectInfoInstance.getInstance().setFrontId(frontBytes);
                    } else {
                        Bitmap bBitmap = BmpUtil
                                .clipBitmap(IdAutoCheckInstance.getInstance()
                                        .getLastBmpCache());
                        byte[] backBytes = BmpUtil.Bitmap2Bytes(bBitmap);
                        CollectInfoInstance.getInstance().setBackId(backBytes);
                    }
                    // For the front, check carries isIdPicQualified; the back always returns true
                    // through finishWithSuccess.
                    if (type == 0) {
                        //正面
                        boolean check = IdAutoCheckInstance.getInstance().isIdPicQualified();
                        IdAutoCheckInstance.getInstance().exitThread();
                        Intent intent = getIntent();
                        intent.putExtra("check", check);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } else {
                        //反面
                        finishWithSuccess();
                    }
                }
            }

            // The engine asks for focus; the point is fixed at the centre and not taken from any
            // touch.
            if (msg.what == IdAutoCheckInstance.AUTO_FOCUS) {
                //焦点要在中间
                int screenWidth = DimenUtils.getScreenSize(activityContext).x;
                // x and y are half the screen width and height: the middle of the screen, where
                // the card frame is.
                Point point = new Point(screenWidth / 2, DimenUtils.getScreenSize(activityContext).y / 2);
                // Goes through focusAt, so the request is dropped while the focus lock is held.
                focusAt(point);
            }

            // First good detection: tip text, text background and border all switch to the success
            // colour.
            if (msg.what == IdAutoCheckInstance.ID_TAKE_PHOTO_FIRST_SUCCESS) {
                maskView.setTextBackColor(getResources().getColor(R.color.idcard_vertify_success));
                maskView.setTipText(getString(R.string.tip_place_idcard));
                maskView.setBorderColor(getResources().getColor(R.color.idcard_vertify_success));
            }

            // Back to the neutral colours, with the tip text picked again by pictureType.
            if (msg.what == IdAutoCheckInstance.ID_TAKE_PHOTO_NORMAL) {
                maskView.setTextBackColor(getResources().getColor(R.color.toolbar_default_color));
                maskView.setBorderColor(getResources().getColor(R.color.idcard_normal_color));
                if (pictureType == 0) {
                    maskView.setTipText(getString(R.string.tack_picture_tip_front));
                } else {
                    maskView.setTipText(getString(R.string.tack_picture_tip_back));
                }
            }
        }
    };

    /**
     * Stops the engine and returns RESULT_OK with check true, the same steps as the end of an
     * automatic capture.
     */
    private void finishWithSuccess() {
        IdAutoCheckInstance.getInstance().exitThread();
        Intent intent = getIntent();
        intent.putExtra("check", true);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Dismisses the loading dialog the handler shows during a capture, so it does not outlive
        // the activity.
        dismissLoading();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tack_picture);

        pictureType = getIntent().getIntExtra("type", 0);

        initViews();

        // Keeps the screen on for as long as the camera is aiming.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Creates the shared CollectInfoInstance with this activity if none exists yet, so the
        // capture steps have somewhere to store images.
        if (CollectInfoInstance.getInstance() == null) {
            CollectInfoInstance.getInstance(this);
        }

        sensorControler = SensorControler.getInstance();
        // A sensor-triggered focus also goes to the screen centre, through the same lock as the
        // engine's AUTO_FOCUS message.
        sensorControler.setCameraFocusListener(new SensorControler.CameraFocusListener() {
            @Override
            public void onFocus() {

                //指定位置聚焦
                int screenWidth = DimenUtils.getScreenSize(activityContext).x;
                Point point = new Point(screenWidth / 2, DimenUtils.getScreenSize(activityContext).y / 2);
                focusAt(point);
            }
        });
    }

    private void focusAt(Point point) {
        focusAtDelayed(point, false);
    }

    /**
     * Posts the focus request on the handler after 100 ms or at once; the lock is taken only when
     * cameraView.onFocus accepts the request, and autoFocusCallback releases it.
     */
    public void focusAtDelayed(final Point point, boolean withDelay) {
        long millis = withDelay ? 100 : 0;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!sensorControler.isFocusLocked()) {
                    if (cameraView.onFocus(point, autoFocusCallback)) {
                        sensorControler.lockFocus();
                    }
                }
            }
        }, millis);
    }


    @Override
    public void initViews() {
        super.initViews();

        backView = (ImageView) findViewById(R.id.iv_back);
        takeView = (ImageView) findViewById(R.id.iv_take);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes without setting a result, so the caller receives RESULT_CANCELED.
                finish();
            }
        });

        maskView = (CameraMaskView) findViewById(R.id.mask_view);
        // The front side hides the shutter button and relies on automatic capture; the back side
        // shows it.
        if (getIntent().getIntExtra("type", 0) == 0) {
            maskView.setTipText(getString(R.string.tack_picture_tip_front));
            takeView.setVisibility(View.GONE);
        } else {
            maskView.setTipText(getString(R.string.tack_picture_tip_back));
            takeView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The sensor runs only while the activity is visible; onStop stops it again.
        sensorControler.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        sensorControler.onStop();
    }

    public void doCancel(View view) {
        // Like the back button, this leaves the caller with RESULT_CANCELED.
        finish();
    }

    /**
     * Acts as a toggle: with no preview or no cached frame it starts the preview and then the
     * engine thread once previewing; otherwise it stops OCR, calls isFinish(false) and stops the
     * preview.
     */
    public void tackPicture(View view) {
        if (cameraView.getmCamera() != null) {
            if (!cameraView.isPreviewing()
                    || IdAutoCheckInstance.getInstance().getLastBmpCache() == null) {
                if (!cameraInitialized) {
                    startDetection();
                    cameraInitialized = true;
                }

                cameraView.startPreview();
                if (cameraView.isPreviewing()) {
                    IdAutoCheckInstance.getInstance().startThread();
                }
            } else {
                if (IdAutoCheckInstance.getInstance() != null) {
                    IdAutoCheckInstance.getInstance().stopOcr();
                    IdAutoCheckInstance.getInstance().isFinish(false);
                }
                cameraView.stopPreview();
            }
        }
    }

    /**
     * Returns false only when the layout has no camera view; the preview callback is set only when
     * none is attached, so repeated resumes keep the existing one.
     */
    public boolean initCamera() {
        cameraView = (CameraView) findViewById(R.id.camera_view);
        if (cameraView == null) {
            return false;
        }

        cameraView.setFirstCameraId(0);
        cameraView.setFullScreen(true);
        if (pictureBaseImpl == null) {
            pictureBaseImpl = new PictureBaseImpl(cameraView,this);
        }
        if (cameraView.getPreviewCallback() == null) {
            cameraView.setPreviewCallback(pictureBaseImpl);
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // With no camera view the activity finishes.
        if (!initCamera()) {
            finish();
        }

        // Detection is restarted on every resume, because onPause released the engine and the
        // camera.
        if (cameraInitialized) {
            startDetection();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Stops the preview on regaining focus only while cameraInitialized is false.
        if (hasFocus && !cameraInitialized) {
            cameraView.stopPreview();
        }
    }

    /**
     * Starts the preview, initializes the native library, creates the engine for this activity if
     * needed, and calls Init with the picture type and then setHandler only when IsInit reports
     * false.
     */
    private void startDetection() {
        cameraView.startPreview();
        if (InvokeSoLib.getInstance() != null) {
            InvokeSoLib.getInstance().Init();
        }

        if (IdAutoCheckInstance.getInstance() == null) {
            IdAutoCheckInstance.getInstance(this);
        }
        if (IdAutoCheckInstance.getInstance() != null
                && !IdAutoCheckInstance.getInstance().IsInit()) {
            IdAutoCheckInstance.getInstance().Init(pictureType);
            IdAutoCheckInstance.getInstance().setHandler(handler);
        }
    }

    @Override
    protected void onPause() {
        // Releases the engine, the camera and the cached frames; the next onResume builds them
        // again through initCamera and startDetection.
        super.onPause();
        if (IdAutoCheckInstance.getInstance() != null) {
            IdAutoCheckInstance.getInstance().Release();
        }
        if (cameraView != null) {
            cameraView.releaseCamera();
        }
        if (pictureBaseImpl != null) {
            pictureBaseImpl.clearBmp();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    /**
     * Callback from PictureBaseImpl: the current frame is clipped and stored for the front, or
     * stored unclipped for the back.
     */
    @Override
    public void afterTakePicture() {
        if (pictureBaseImpl != null && pictureBaseImpl.getCurFrame() != null) {
            int type = getIntent().getIntExtra("type", 0);
            if (type == 0) {
                Bitmap fBitmap = BmpUtil.clipBitmap(pictureBaseImpl.getCurFrame());
                byte[] frontBytes = BmpUtil.Bitmap2Bytes(fBitmap);
                CollectInfoInstance.getInstance().setFrontId(frontBytes);
            } else {
                Bitmap bBitmap = pictureBaseImpl.getCurFrame();
                byte[] backBytes = BmpUtil.Bitmap2Bytes(bBitmap);
                CollectInfoInstance.getInstance().setBackId(backBytes);
            }


            // Converts the frame to greyscale and asks the native library for the face position;
            // any exception is printed and the method carries on.
            if (InvokeSoLib.getInstance() != null) {
                GrayBmpUtil gbu = new GrayBmpUtil();
                gbu.PutImg(pictureBaseImpl.getCurFrame());
                //获取人脸位置
                OFRect rect = new OFRect();
                try {
                    int iGetface = InvokeSoLib.getInstance().getFacePosSyc(
                            gbu.getGrayImg(), gbu.getGrayWidth(),
                            gbu.getGrayHeight(), rect);
                    if (iGetface == 0) {
                        CheckOfRect checkRect = new CheckOfRect(
                                gbu.getGrayWidth(), gbu.getGrayHeight());

                        if (rect.iTop < checkRect.getIdTop()
                                || rect.iRight > checkRect.getIdRight()
                                || rect.iLeft < checkRect.getIdleft()
                                || rect.iBottom < checkRect.getIdBottom()) {
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Drops the cached frame after use, so the next callback starts from a new frame.
            pictureBaseImpl.clearBmp();
        }

    }

    /**
     * Whatever focused reports, the sensor focus lock is released 1000 ms later, so a new focus
     * request can run only after that delay.
     */
    private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean focused, Camera camera) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sensorControler.unlockFocus();
                }
            }, 1000);
        }
    };

}
