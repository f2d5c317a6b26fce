/*
 * Forwards each non-null preview frame, with the camera's current preview size, to the liveness
 * check; frames that arrive before that check exists are dropped.
 */
package com.drabetec.instance;

import android.content.Context;
import android.hardware.Camera;

/**
 * Preview callback of the liveness screen: hands each frame to BodyCheckFlowInstance.
 */
public class PictureBodyImpl implements Camera.PreviewCallback {
    private Context mContext;

    public PictureBodyImpl(Context context) {
        mContext = context;
    }

    @Override
    public void onPreviewFrame(byte[] bytes, Camera camera) {
        // getInstance() without a context only returns an existing instance, so null here means
        // none has been created yet.
        if (bytes != null && BodyCheckFlowInstance.getInstance() != null) {
            // The preview size is read on every frame, so it always matches the current camera
            // setting.
            BodyCheckFlowInstance.getInstance().PutImgFrame(camera.getParameters().getPreviewSize(), bytes);
        }
    }
}
