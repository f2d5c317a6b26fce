/*
 * Face capture screen: onResume sets up the camera view with a PictureSelfImpl preview callback,
 * initialises the native library and PictureSelfCheckInstance, and gives that instance mHandler
 * for its results. A success message shows a progress dialog, scales the cached bitmap, stores its
 * bytes in CollectInfoInstance and starts AuthActivity with request 1001. An OK result from that
 * request finishes this screen with OK as well. onPause releases the self-check instance and the
 * camera, so each onResume sets them up again.
 */
package com.drabetec.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toolbar;

import com.drabetec.bean.CollectInfoInstance;
import com.drabetec.instance.PictureSelfCheckInstance;
import com.drabetec.instance.PictureSelfImpl;
import com.drabetec.so.InvokeSoLib;
import com.drabetec.util.App;
import com.drabetec.util.BmpUtil;
import com.drabetec.util.DisplayUtil;
import com.drabetec.util.MiniBitmap;
import com.drabetec.util.ToastShow;
import com.drabetec.view.CameraView;
import com.drabetec.view.CustomProgressDialog;
import com.drabetec.view.ScanLineAnimation;

import java.io.IOException;
import java.io.InputStream;

public class PictureActivity extends BaseActivity {
    
    public static final int PICTURE_AUTO_SUCCESS = 113;
    public static final int PICTURE_AUTO_FAIL = 114;
    public static final int PICTURE_STOP_SCAN=115;
    
    private ScanLineAnimation mLineAnimation;
    private CameraView mCameraView;
    private TextView mTxtHint;
    private ImageView mFaceFrame;
    private Bitmap mBmpFaceBg;
    private CustomProgressDialog mProgressDialog =null;
    private Camera.PreviewCallback mPreviewCallback;
    private Toolbar toolbar;

    /**
     * Receives the self-check results; it is built with no looper argument, so it runs on the
     * thread that creates the activity.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler(){
    public void handleMessage(Message msg) 
    {
       super.handleMessage(msg);
       switch(msg.what)
       {
          case PICTURE_AUTO_SUCCESS:
             _startDialog();
             _OnNextOperation();
             break;
          // String.valueOf turns a null msg.obj into the text "null".
          case PICTURE_AUTO_FAIL:
             mTxtHint.setTextColor(getResources().getColor(R.color.desc_erro));
             mTxtHint.setText(String.valueOf(msg.obj));
             break;              
          // Stops the preview and shows msg.obj in the success colour; there is no break, so it
          // falls through into default, which only breaks.
          case PICTURE_STOP_SCAN:
               if(mCameraView != null){
            	   mCameraView.stopPreview();
               }  
               mTxtHint.setTextColor(getResources().getColor(R.color.desc_right));
               mTxtHint.setText(String.valueOf(msg.obj));
          default:
            break;
       }
    }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture);
        initView();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // initCameraView fails only when the camera view is missing from the layout, and then the
        // app exits.
        if(!initCameraView()){
            App.ExitApp();
        }
        if(InvokeSoLib.getInstance() != null){
            InvokeSoLib.getInstance().Init();
        }
        
        // Creates the instance with this activity when none exists yet, so the checks below see a
        // non-null instance.
        if(PictureSelfCheckInstance.getInstance() == null){
            PictureSelfCheckInstance.getInstance(this);
         }
        // Init and setHandler run only while the instance reports it is not initialised, so
        // mHandler is attached at that point only.
        if((PictureSelfCheckInstance.getInstance() != null)&&(!PictureSelfCheckInstance.getInstance().IsInit())){
            PictureSelfCheckInstance.getInstance().Init();
            PictureSelfCheckInstance.getInstance().setHandler(mHandler);
        }
        // Clears the hint and dismisses any dialog left from an earlier success before scanning
        // resumes.
        mTxtHint.setText("");  
        _stopDialog();
    }
    @Override
    protected void onPause() {
        super.onPause();
        if(PictureSelfCheckInstance.getInstance() != null){
            PictureSelfCheckInstance.getInstance().Release();
        } 
        if(null != mCameraView ){
            mCameraView.releaseCamera();
        }    
    }
    @Override
    protected void onStop() {
        
        super.onStop();
        _stopDialog();
    }
    
    
    @SuppressLint("HandlerLeak")
    private void initView(){
        mFaceFrame= (ImageView) findViewById(R.id.face_frame);
        mTxtHint = (TextView) findViewById(R.id.hint_msg);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    }
    /**
     * Returns false only when the view lookup fails. The preview callback is created once per
     * activity and installed only when the view has none, so repeated resumes reuse it.
     */
    private boolean initCameraView(){
        
        boolean mInitCameraFlag = true;
        mCameraView = (CameraView) findViewById(R.id.SurfaceView1);
        if(null == mCameraView){
            mInitCameraFlag = false;
        }
        else{
            setParams();
            mCameraView.setFirstCameraId(1);
            mCameraView.setFullScreen(false);
            
            if(null == mCameraView.getPreviewCallback()){
                if(null == mPreviewCallback){
                    mPreviewCallback = new PictureSelfImpl(this, mCameraView);
                }
                mCameraView.setPreviewCallback(mPreviewCallback);
            }
        }
        return  mInitCameraFlag;
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
      super.onWindowFocusChanged(hasFocus);
    }
    
    /**
     * Fits the preview to a 4:3 portrait area from the screen width, e.g. width 1080 gives height
     * 1440. The face frame height is width*631/691, e.g. 1080*631/691 = 986 after integer
     * division.
     */
    private void setParams(){
        Point pt;
        pt = DisplayUtil.getScreenMetrics(getApplicationContext());     
        int width = pt.x;        
        int height = width * 4 / 3; 
        
        FrameLayout.LayoutParams framelp = (FrameLayout.LayoutParams) mCameraView.getLayoutParams();
        framelp.height = height;
        mCameraView.setLayoutParams(framelp);
        
        
        //设置脸部框
        ViewGroup.LayoutParams faceFrameParams = mFaceFrame.getLayoutParams();
        faceFrameParams.width= width;
        faceFrameParams.height=  width*631/691;
        mFaceFrame.setLayoutParams(faceFrameParams);
        Resources res = getResources();
        // The frame image is decoded from the raw resource, the stream is closed, and the bitmap
        // is then resized to the screen width before being shown.
        InputStream is = res.openRawResource(R.drawable.face_frame);
        mBmpFaceBg = BitmapFactory.decodeStream(is);
        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mBmpFaceBg = (new MiniBitmap()).resizeBitmap(mBmpFaceBg, width); 
        mFaceFrame.setImageBitmap(mBmpFaceBg);
    }
    /**
     * Returns false after a toast when the self-check has no cached bitmap; otherwise returns
     * true, including when the camera view is null and nothing is done.
     */
    private boolean _OnNextOperation(){
        boolean mReturnFlag = false;
        
        if(mCameraView != null){
		    Bitmap bmpSave = PictureSelfCheckInstance.getInstance().getBmpCache();
			if(null == bmpSave){
				ToastShow toastShow = new ToastShow(this);
				toastShow.show(getResources().getString(R.string.picture_none));
				return mReturnFlag;
			}
			// The bytes are taken before the scaled bitmap is recycled, so the buffer stored in
			// CollectInfoInstance does not depend on the bitmap.
			bmpSave = BmpUtil.getScaleBitmap(bmpSave,320,false);
		    Intent intent = new Intent();
		    if(CollectInfoInstance.getInstance() != null){
		        CollectInfoInstance.getInstance().setSelBuffer(BmpUtil.Bitmap2Bytes(bmpSave));
			}
		    if(!bmpSave.isRecycled()){
                bmpSave.recycle();
                bmpSave = null;
            }
		    intent.setClass(PictureActivity.this, AuthActivity.class);
		    // Request code 1001 is the one onActivityResult matches.
		    startActivityForResult(intent, 1001);
		}
        return true;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    { //AuthActivity 成功返回时，本页面也带结果结束
        super.onActivityResult(requestCode, resultCode, data); 
        // Any other request code or result leaves this screen open.
        if(resultCode == Activity.RESULT_OK && requestCode == 1001){ 
            setResult(Activity.RESULT_OK);
            this.finish(); 
        } 
    }
    
    /**
     * Builds a new dialog on each success; _stopDialog dismisses only the latest one.
     */
    private void _startDialog(){
        mProgressDialog = new CustomProgressDialog(this,false);
        mProgressDialog.setMessage(R.string.label_loading_txt2);
        mProgressDialog.showDialog();
    }
    private void _stopDialog(){
        if(mProgressDialog != null){
            mProgressDialog.dismissDialog();
        }          
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mBmpFaceBg is the frame bitmap decoded in setParams.
        if( !mBmpFaceBg.isRecycled() ){
            //回收图片
            mBmpFaceBg.recycle();
            mBmpFaceBg = null;
        }
    }
}
