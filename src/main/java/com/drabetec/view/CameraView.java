/*
 * Opens the camera lazily the first time a preview is wanted, choosing the camera, preview size
 * and display orientation in openCamera. Preview follows the surface: surfaceCreated and
 * surfaceChanged call startPreview while mWantPreview is set, and surfaceDestroyed stops preview
 * without clearing that wish. stopPreview clears the wish, and releaseCamera closes the camera and
 * sets it again. The callback is attached on each start, so one set before the camera existed
 * still applies.
 */
package com.drabetec.view;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.drabetec.util.DisplayUtil;
import com.drabetec.util.Log;

import java.util.Collections;

/**
 * Preview surface that owns the camera (android.hardware.Camera). The chosen camera previews once
 * the surface exists, unless stopPreview was called (startPreview asks for it again); frames go
 * to the preview callback.
 */
public class CameraView extends SurfaceView implements SurfaceHolder.Callback {

    private Camera mCamera;
    private int mFirstCameraId = 0;
    /**
     * Stays -1 until a camera has opened, then holds the id actually opened, which differs from
     * mFirstCameraId when that id does not exist.
     */
    private int mCurCameraId = -1;
    private int mDisplayOrientation;
    private boolean mFullScreen;
    private boolean mPreviewing;
    private boolean mSurfaceReady;
    /**
     * Starts true so the first surface starts preview without any call to startPreview.
     */
    private boolean mWantPreview = true;
    private Camera.PreviewCallback mPreviewCallback;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getHolder().addCallback(this);
    }

    /** 0 the back camera, 1 the front one. */
    public void setFirstCameraId(int cameraId) {
        mFirstCameraId = cameraId;
    }

    /** Full screen previews pick the preview size closest to the screen's shape, others 4:3. */
    public void setFullScreen(boolean fullScreen) {
        mFullScreen = fullScreen;
    }

    public Camera.PreviewCallback getPreviewCallback() {
        return mPreviewCallback;
    }

    public void setPreviewCallback(Camera.PreviewCallback callback) {
        mPreviewCallback = callback;
        // On a live camera the new callback takes effect at once; otherwise startPreview attaches
        // it later.
        if (mCamera != null) {
            mCamera.setPreviewCallback(callback);
        }
    }

    public void startPreview() {
        // The wish is recorded before the checks, so a call made before the surface exists is
        // carried out by surfaceCreated.
        mWantPreview = true;
        if (!openCamera() || !mSurfaceReady || mPreviewing) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(getHolder());
            mCamera.setPreviewCallback(mPreviewCallback);
            mCamera.startPreview();
            mPreviewing = true;
        } catch (Exception e) {
            Log.d("preview failed: " + e);
        }
    }

    public void stopPreview() {
        mWantPreview = false;
        if (mCamera != null && mPreviewing) {
            mCamera.stopPreview();
        }
        mPreviewing = false;
    }

    public boolean isPreviewing() {
        return mPreviewing;
    }

    /** Closes the camera; the next surface opens it again. */
    public void releaseCamera() {
        stopPreview();
        // Unlike stopPreview, this leaves the wish set, so a new surface reopens the camera and
        // previews.
        mWantPreview = true;
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.release();
            mCamera = null;
        }
    }

    public void autofocus() {
        if (mPreviewing) {
            try {
                mCamera.autoFocus(null);
            } catch (RuntimeException e) {
                Log.d("autofocus failed: " + e);
            }
        }
    }

    /** Focuses on a point of the view; false when the camera cannot take the request now. */
    public boolean onFocus(Point point, Camera.AutoFocusCallback callback) {
        if (!mPreviewing) {
            return false;
        }
        try {
            Camera.Parameters params = mCamera.getParameters();
            if (params.getMaxNumFocusAreas() > 0 && getWidth() > 0 && getHeight() > 0) {
                // Maps view pixels to the camera's -1000..1000 focus space; for example, on a
                // 1080-wide view x = 540 gives 540*2000/1080-1000 = 0, the centre.
                int x = point.x * 2000 / getWidth() - 1000, y = point.y * 2000 / getHeight() - 1000;
                // Builds a square of up to 200 units around the point, clipped to the edges of the
                // space.
                Rect area = new Rect(Math.max(-1000, x - 100), Math.max(-1000, y - 100), Math.min(1000, x + 100), Math.min(1000, y + 100));
                params.setFocusAreas(Collections.singletonList(new Camera.Area(area, 1000)));
                mCamera.setParameters(params);
            }
            // Focus runs even when the camera takes no focus areas, using the camera's own choice
            // of area.
            mCamera.autoFocus(callback);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public int getiDisplayOrientation() {
        return mDisplayOrientation;
    }

    public int getCurOpenCameraId() {
        return mCurCameraId;
    }

    public Camera getmCamera() {
        return mCamera;
    }

    private boolean openCamera() {
        if (mCamera != null) {
            return true;
        }
        int count = Camera.getNumberOfCameras();
        if (count == 0) {
            return false;
        }
        // A first choice beyond the camera count falls back to camera 0.
        int id = mFirstCameraId < count ? mFirstCameraId : 0;
        try {
            mCamera = Camera.open(id);
        } catch (RuntimeException e) {
            Log.d("camera " + id + " not available: " + e);
            return false;
        }
        mCurCameraId = id;
        Camera.Parameters params = mCamera.getParameters();
        Point screen = DisplayUtil.getScreenMetrics(getContext());
        // Uses long side over short side, so the ratio is the same in either orientation; for
        // example, 1080x1920 gives about 1.78. Math.max avoids dividing by zero.
        double target = mFullScreen ? (double) Math.max(screen.x, screen.y) / Math.max(1, Math.min(screen.x, screen.y)) : 4.0 / 3;
        Camera.Size best = null;
        for (Camera.Size s : params.getSupportedPreviewSizes()) {
            if (best == null || cost(s, target) < cost(best, target)) {
                best = s;
            }
        }
        if (best != null) {
            params.setPreviewSize(best.width, best.height);
            mCamera.setParameters(params);
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(id, info);
        int rotation = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        int degrees = rotation == Surface.ROTATION_90 ? 90 : rotation == Surface.ROTATION_180 ? 180 : rotation == Surface.ROTATION_270 ? 270 : 0;
        // Combines sensor mounting and display rotation; for example, a back camera at 90 on an
        // unrotated display gives 90, and a front camera at 270 gives (360-270)%360 = 90, the
        // front formula compensating for its mirrored preview.
        mDisplayOrientation = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? (360 - (info.orientation + degrees) % 360) % 360 : (info.orientation - degrees + 360) % 360;
        mCamera.setDisplayOrientation(mDisplayOrientation);
        return true;
    }

    /** Shape difference first, then the distance from a 640x480 frame. */
    private static double cost(Camera.Size s, double target) {
        // A ratio off by 0.1 costs as much as a million pixels of area. Among sizes of exactly the
        // target shape only area counts: at 1920/1080, 1280x720 costs 614400 and 1920x1080 costs
        // 1766400, so 1280x720 wins.
        return Math.abs((double) s.width / s.height - target) * 1e7 + Math.abs(s.width * s.height - 640 * 480);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
        if (mWantPreview) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        mSurfaceReady = true;
        if (mWantPreview) {
            startPreview();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Keeps mWantPreview, so a recreated surface resumes preview on the camera that is still
        // open.
        mSurfaceReady = false;
        if (mCamera != null && mPreviewing) {
            mCamera.stopPreview();
        }
        mPreviewing = false;
    }
}
