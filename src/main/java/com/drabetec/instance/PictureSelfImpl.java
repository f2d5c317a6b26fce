package com.drabetec.instance;

import android.content.Context;
import android.hardware.Camera;

import com.drabetec.view.CameraView;

/**
 * Preview callback of the selfie screen: hands each frame, with the turn that makes it upright,
 * to PictureSelfCheckInstance.
 */
public class PictureSelfImpl implements Camera.PreviewCallback {
    private Context mContext;
    private CameraView mCameraView;

    public PictureSelfImpl(Context context, CameraView cameraView) {
        mContext = context;
        mCameraView = cameraView;
    }

    @Override
    public void onPreviewFrame(byte[] bytes, Camera camera) {
        PictureSelfCheckInstance check = PictureSelfCheckInstance.getInstance();
        if (bytes == null || check == null) {
            return;
        }
        check.setRotation(mCameraView.getCurOpenCameraId() == Camera.CameraInfo.CAMERA_FACING_FRONT ? 270 : 90);
        check.PutImgFrame(camera.getParameters().getPreviewSize(), bytes);
    }
}
