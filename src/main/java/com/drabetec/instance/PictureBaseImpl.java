/*
 * Receives camera output for preview and capture. Each preview frame is handed to
 * IdAutoCheckInstance through PutImgFrame. Each JPEG picture is decoded, passed through a rotation
 * and scale matrix, and kept in mCurFrame, and AfterPictureCallBack is told it is ready.
 */
package com.drabetec.instance;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.hardware.Camera;

import com.drabetec.util.BmpUtil;
import com.drabetec.view.CameraView;

/**
 * 照片回调
 */

public class PictureBaseImpl implements Camera.PictureCallback, Camera.PreviewCallback {

    public static final String TAG = "PictureCallback";

    private Bitmap mCurFrame;
    /**
     * Built on the first JPEG picture and reused while bChange is false, so later pictures get the
     * same transform.
     */
    private Matrix mMatrix;
    private boolean bChange = false;
    private CameraView mCameraView;
    private AfterPictureCallBack mAfterCallBack;

    public PictureBaseImpl(CameraView cameraView, AfterPictureCallBack afterPictureCallBack) {
        mCameraView = cameraView;
        mAfterCallBack = afterPictureCallBack;
    }

    @Override
    public void onPictureTaken(byte[] bytes, Camera camera) {
        if (mCameraView == null || bytes == null || camera == null) {
            return;
        }
        if (camera.getParameters().getPictureFormat() == ImageFormat.JPEG) {
            mCurFrame = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (bChange || mMatrix == null) {
                //修改尺寸或横竖屏切换
                mMatrix = new Matrix();
                // Rotation and scaling happen only at display orientation 90; otherwise the matrix
                // stays identity.
                if (mCameraView.getiDisplayOrientation() == 90) {
                    // A wider-than-tall picture turns 270 degrees on the front camera and 0 on the
                    // back one.
                    if (mCurFrame.getWidth() > mCurFrame.getHeight()) {
                        if (mCameraView.getCurOpenCameraId() == Camera.CameraInfo.CAMERA_FACING_FRONT)
                            mMatrix.postRotate(270);
                        else
                            mMatrix.postRotate(0);
                    } else {
                        if (mCameraView.getCurOpenCameraId() == Camera.CameraInfo.CAMERA_FACING_FRONT)
                            mMatrix.postRotate(180);
                        else
                            mMatrix.postRotate(270);
                    }
                    float scale = 1.0f;
                    int maxSize = mCurFrame.getHeight() >= mCurFrame.getWidth() ? mCurFrame.getHeight() : mCurFrame.getWidth();
                    // A 1920x1080 picture gives maxSize 1920 and scale 640/1920 ≈ 0.333, about
                    // 640x360 before rotation.
                    if (maxSize > 640) {
                        scale = 640 / (maxSize * 1.0f);
                        mMatrix.postScale(scale, scale);
                    }
                }
            }
            mCurFrame = BmpUtil.getBitmap(mCurFrame, mMatrix, false);
            if (mAfterCallBack != null) {
                mAfterCallBack.afterTakePicture();
            }
        }
    }

    @Override
    public void onPreviewFrame(byte[] bytes, Camera camera) {
        if (bytes == null) {
            return;
        }
        // Frames are dropped when no instance exists, and PutImgFrame may still reject them while
        // busy.
        if (IdAutoCheckInstance.getInstance() != null)
            IdAutoCheckInstance.getInstance().PutImgFrame(camera.getParameters().getPreviewSize(), bytes);
    }

    public Bitmap getCurFrame() {
        return mCurFrame;
    }

    public void clearBmp() {
        if (mCurFrame != null && !mCurFrame.isRecycled()) {
            mCurFrame.recycle();
        }
        mCurFrame = null;
    }
}
