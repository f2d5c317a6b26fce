/*
 * ID-card photo screen: it uses a full-screen preview on camera id 0 with a PictureBaseImpl
 * callback and a mask overlay. If CollectInfoInstance already holds a front ID image, onResume
 * shows it rotated by 90 degrees and the preview is stopped when the window gains focus. Otherwise
 * init() starts the native library and IdAutoCheckInstance, whose messages reach mHandler. An
 * automatic result keeps the best-scored bitmap as the front ID, enables Next and starts a
 * 2-second timer that opens PictureActivity. The shutter button either restarts checking or stops
 * the preview to take the shot. onPause stops the timer and releases the check instance, the
 * camera and the cached frame.
 */
package com.drabetec.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.drabetec.bean.BitmapInfo;
import com.drabetec.bean.CheckOfRect;
import com.drabetec.bean.CollectInfoInstance;
import com.drabetec.instance.AfterPictureCallBack;
import com.drabetec.instance.IdAutoCheckInstance;
import com.drabetec.instance.PictureBaseImpl;
import com.drabetec.so.InvokeSoLib;
import com.drabetec.so.struct.OFRect;
import com.drabetec.util.App;
import com.drabetec.util.BmpUtil;
import com.drabetec.util.GrayBmpUtil;
import com.drabetec.view.CameraView;
import com.drabetec.view.MaskView;
import com.drabetec.view.VerticalTextView;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PictureUploadActivity extends BaseActivity  implements  AfterPictureCallBack{


    /**
     * True when live capture is in use; false while a stored ID image is shown instead, which
     * makes onResume skip init().
     */
    private boolean mInit = true;
    private PictureBaseImpl mPicPreCallBack;
    private Button mBtnNext;
    private Button mBtnTakePic;
    private MaskView  mImgMask;
    private VerticalTextView mHintTxt1;
    private VerticalTextView mHintTxt2;
    private VerticalTextView mShotPhotoResult;
    private CameraView mCameraView;
    private ImageView mDrawId;
    private TimerTask mTimerTask;
    private Timer mTimer;

    @SuppressLint({"HandlerLeak", "NewApi"})
    Handler mHandler = new Handler(){
        public void handleMessage(Message msg)
    {
       // Keeps the highest-scoring bitmap. Because the test is <=, ties go to the later index,
       // e.g. scores [5, 7, 7] select index 2.
       if(msg.what == IdAutoCheckInstance.ID_AUTO_CHECK_FINISHED){
           mCameraView.stopPreview();
           List<BitmapInfo> listDrawInfo = IdAutoCheckInstance.getInstance().getBmpList();
           int j=0;
           int nMaxScore = 0;
           for(int i=0; i<listDrawInfo.size(); i++){
               if(nMaxScore <= listDrawInfo.get(i).getScore()){
                   nMaxScore =listDrawInfo.get(i).getScore();
                   j = i;
               }
           }
           byte[]  mIdImg = BmpUtil.Bitmap2Bytes(listDrawInfo.get(j).getBitmap());
           CollectInfoInstance.getInstance().setFrontId(mIdImg);
           // The thread is ended after the image is stored; then Next is enabled and the
           // auto-advance timer starts.
           IdAutoCheckInstance.getInstance().exitThread();
           _IsNextOperationAbled(true);
           startTimer();
       }
       // A manual shot stores the last cached bitmap whether or not it passed. A failed quality
       // check only shows a warning, and Next is still enabled.
       if(msg.what == IdAutoCheckInstance.ID_TAKE_PHOTO_FINISHED){
           if(IdAutoCheckInstance.getInstance() != null){
               CollectInfoInstance.getInstance().setFrontId(BmpUtil.Bitmap2Bytes(IdAutoCheckInstance.getInstance().getLastBmpCache()));
               if(!IdAutoCheckInstance.getInstance().isIdPicQualified()){
                   mShotPhotoResult.setText("身份证不能识别");
                   mShotPhotoResult.setVisibility(View.VISIBLE);
               }
               IdAutoCheckInstance.getInstance().exitThread();
           }
           _IsNextOperationAbled(true);
       }
       if(msg.what == IdAutoCheckInstance.AUTO_FOCUS){
           mCameraView.autofocus();
       }
    }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_picture_upload);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(!initCameraView()){
            App.ExitApp();
        }

        // When a front ID is already stored it is shown and mInit becomes false, so init() is
        // skipped. If CollectInfoInstance is null, mInit keeps its previous value.
        if(CollectInfoInstance.getInstance() != null){
            byte[]  mIdImg =CollectInfoInstance.getInstance().getFrontId();
            if(null != mIdImg){
                mInit = false;
                Bitmap bmpIdImg = BmpUtil.Bytes2Bitmap(mIdImg);
                bmpIdImg = BmpUtil.getRotateBitmap(bmpIdImg, 90f,true);//图片方向调整
                mDrawId = (ImageView) findViewById(R.id.drawIdImg);
                mDrawId.setImageBitmap(bmpIdImg);
                mDrawId.setVisibility(View.VISIBLE);
            }
            else{
                mInit = true;
            }
        }
        if(mInit){
            init();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(hasFocus){
            // The preview is stopped here, on focus, while a stored image is shown, rather than in
            // onResume.
            if(!mInit){
                mCameraView.stopPreview();      //加载图片时，摄像头应该停止。                 
            }
        }
    }

    private void init(){
        // Starts the preview and disables Next before the check instance is set up.
        _IsNextOperationAbled(false);
        if(InvokeSoLib.getInstance() != null){
            InvokeSoLib.getInstance().Init();
        }
        
        if(IdAutoCheckInstance.getInstance() == null){
            IdAutoCheckInstance.getInstance(this);
         }
        if((IdAutoCheckInstance.getInstance() != null)&&(!IdAutoCheckInstance.getInstance().IsInit())){
            // Init(0) and setHandler run only while the instance is not initialised. onPause
            // releases the instance on every pause.
            IdAutoCheckInstance.getInstance().Init(0);
            IdAutoCheckInstance.getInstance().setHandler(mHandler);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancelling the timer first keeps a pending jump to PictureActivity from firing after the
        // screen is paused.
        stopTimer();
        if(IdAutoCheckInstance.getInstance() != null){
            IdAutoCheckInstance.getInstance().Release();
        }  
        if(null != mCameraView ){
            mCameraView.releaseCamera();
        }
        if(mPicPreCallBack != null){
            mPicPreCallBack.clearBmp();
        }
    }

    private void initView(){
        mBtnNext = (Button)findViewById(R.id.btn_next);
        mHintTxt1 = (VerticalTextView)findViewById(R.id.textView1);
        mHintTxt2 = (VerticalTextView)findViewById(R.id.textView2);
        mShotPhotoResult = (VerticalTextView)findViewById(R.id.shotPhotoResult);
        mBtnTakePic = (Button)findViewById(R.id.camera_btn);
        mBtnTakePic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                stopTimer();
                if(mDrawId != null){
                    if(mDrawId.getVisibility() == View.VISIBLE ){
                        mDrawId.setVisibility(View.GONE);               //隐藏原图
                    }
                }
                // The click flag blocks repeated handling; the button stays unclickable until
                // _IsNextOperationAbled makes it clickable again.
                if(mBtnTakePic.isClickable()){
                    mBtnTakePic.setClickable(false);
                    // Restarts capture when the preview is stopped or no frame is cached, running
                    // init() first if a stored image skipped it. Otherwise it tells the check
                    // instance it is not finished and stops the preview.
                    if(!mCameraView.isPreviewing() || IdAutoCheckInstance.getInstance().getLastBmpCache() == null) {
                        if (!mInit) {
                            init();
                            mInit = true;
                        }
                        _IsNextOperationAbled(false);
                        if(mCameraView.isPreviewing())
                            IdAutoCheckInstance.getInstance().startThread();
                        mShotPhotoResult.setVisibility(View.INVISIBLE);
                    }
                    else{
                        if (IdAutoCheckInstance.getInstance() != null) {
                            IdAutoCheckInstance.getInstance().isFinish(false);
                        }
                        mCameraView.stopPreview();
                    }


                }
            }
        });
        // Opens PictureActivity without finishing this screen; _IsNextOperationAbled controls
        // whether this button is clickable.
        mBtnNext.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), PictureActivity.class);
                startActivity(intent);
            } 
        });
    }


    public boolean initCameraView() {
        boolean initCameraFlag = true;
        mCameraView = (CameraView) findViewById(R.id.SurfaceView1);
        if (null == mCameraView) {
            initCameraFlag = false;
        } else {
            // The callback is created once per activity and installed only when the view has none,
            // so repeated resumes keep one instance.
            mCameraView.setFirstCameraId(0);
            mCameraView.setFullScreen(true);

            if (null == mPicPreCallBack) {
                mPicPreCallBack = new PictureBaseImpl(mCameraView, this);
            }

            if (null == mCameraView.getPreviewCallback()) {
                mCameraView.setPreviewCallback(mPicPreCallBack);
            }

            mImgMask = (MaskView) findViewById(R.id.GreenSurface);
            mImgMask.setVisibility(View.VISIBLE);
        }
        return initCameraFlag;
    }
    @SuppressLint("NewApi")
    private  void  _IsNextOperationAbled(boolean flag){
        if(null != mCameraView){
            if(flag == true){
                if(mHintTxt1 != null){   
                    mHintTxt1.setText(R.string.picture_IdPhoto_hint5);
                    mHintTxt2.setVisibility(View.GONE);
                }
                // View.setAlpha is only available from API level 11.
                if(Build.VERSION.SDK_INT>=11){      
                    mBtnNext.setAlpha(1.0F); //设置按钮透明度
                }
                mBtnNext.setClickable(true);
            }
            else{
                mCameraView.startPreview();
                if(mHintTxt1 != null){
                    mHintTxt1.setText(R.string.picture_IdPhoto_hint1);
                    mHintTxt2.setVisibility(View.VISIBLE);
                }
                if(Build.VERSION.SDK_INT>=11){
                    mBtnNext.setAlpha(0.5F);
                }
                mBtnNext.setClickable(false);
            }
            mBtnTakePic.setClickable(true);
        }
    }

    @Override
    public void afterTakePicture() { 
        _IsNextOperationAbled(true);
        if(mPicPreCallBack != null){
            if(mPicPreCallBack.getCurFrame() != null){
                CollectInfoInstance.getInstance().setFrontId(BmpUtil.Bitmap2Bytes(mPicPreCallBack.getCurFrame()));
                if(InvokeSoLib.getInstance() != null){
                    GrayBmpUtil grayBmpUtil = new GrayBmpUtil();
                    grayBmpUtil.PutImg(mPicPreCallBack.getCurFrame());
                    OFRect faceArea = new OFRect();
                    int ret = 0;
                    try {
                        ret = InvokeSoLib.getInstance().getFacePosSyc(grayBmpUtil.getGrayImg(),  grayBmpUtil.getGrayWidth(),  grayBmpUtil.getGrayHeight(), faceArea);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    boolean isFaceInIdArea = false;
                    // The face counts as inside only when all four edges lie within the
                    // CheckOfRect ID bounds; any one edge outside fails the check.
                    if(ret == 0){
                        CheckOfRect check = new CheckOfRect(grayBmpUtil.getGrayWidth(), grayBmpUtil.getGrayHeight());
                        if(faceArea.iTop < check.getIdTop() || faceArea.iRight>check.getIdRight()||
                                faceArea.iLeft<check.getIdleft()||faceArea.iBottom>check.getIdBottom()){
                            //人脸不在身份证范围内
                        }else{
                            isFaceInIdArea = true;
                        }
                    }
                    if(ret != 0||(isFaceInIdArea ==false)){
                        mShotPhotoResult.setText("身份证不能识别");
                        mShotPhotoResult.setVisibility(View.VISIBLE);
                    }
                }
                // The cached frame is cleared once it has been stored and checked.
                mPicPreCallBack.clearBmp();
            }
        }
    }
    /**
     * Reuses any existing timer and task and schedules a single run after 2000 ms. The task runs
     * on the Timer's own thread and starts PictureActivity from there.
     */
    private void startTimer(){
        if(mTimer == null){
            mTimer = new Timer();
        }
        if(mTimerTask == null){
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    Intent intent = new Intent(getApplicationContext(), PictureActivity.class);
                    startActivity(intent);
                }

            };
        }
        if(mTimer != null && mTimerTask != null)
            mTimer.schedule(mTimerTask, 2000);
    }
    /**
     * Both fields are nulled after cancelling because a cancelled Timer cannot schedule again; the
     * next startTimer then builds new ones.
     */
    private void stopTimer(){
        if(mTimer != null){
            mTimer.cancel();
            mTimer = null;
        }
        if(mTimerTask != null){
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }
}
