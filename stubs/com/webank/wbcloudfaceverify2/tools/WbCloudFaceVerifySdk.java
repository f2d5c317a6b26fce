/*
 * Simulates the face check locally: init only checks that each field of the input is present and
 * that camera permission is granted, and makes no network call, whereas the WeBank SDK's init logs
 * in to its server, which checks the sign. The face screen then only counts preview frames in
 * which the detector finds a face, with no liveness action and no comparison with the identity
 * passed to init, both of which the real SDK performs.
 */
package com.webank.wbcloudfaceverify2.tools;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;

import com.drabetec.so.InvokeSoLib;
import com.drabetec.so.struct.OFRect;
import com.drabetec.view.CameraView;
import com.webank.wbcloudfaceverify2.ui.FaceVerifyStatus;

import java.io.Serializable;
import java.security.MessageDigest;

/**
 * Stand-in for the WeBank cloud face-verification SDK (vendor AAR with native liveness, not
 * available). init checks the signed session data it is given and the camera permission;
 * startActivityForSecurity opens a front-camera screen that looks for a face in the preview
 * frames with the module's face detector (com.drabetec.so.InvokeSoLib): a face in 3 frames in a
 * row (2 in MIDDLE mode) passes, 20 frames without that fail, Back cancels. Result codes: 0 passed
 * (sign = SHA-1 hex of "sessionSign:orderNo:0", which the server can recompute), 20000 cancelled,
 * 40000 no live face; login failures "-1" bad input, "-2" no camera permission.
 */
public class WbCloudFaceVerifySdk {

    private static final WbCloudFaceVerifySdk INSTANCE = new WbCloudFaceVerifySdk();

    private Context mContext;
    private InputData mInput;
    private FaceVerifyResultForSecureListener mResultListener;

    public static WbCloudFaceVerifySdk getInstance() {
        return INSTANCE;
    }

    public void init(Context context, Bundle data, FaceVerifyLoginListener listener) {
        InputData in = (InputData) data.getSerializable("inputData");
        if (in == null || empty(in.userName) || empty(in.idNo) || empty(in.orderNo) || empty(in.appId)
                || empty(in.nonce) || empty(in.userId) || empty(in.sign) || empty(in.keyLicence) || in.mode == null) {
            listener.onLoginFailed("-1", "传入参数有误");
            return;
        }
        if (context.checkCallingOrSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            listener.onLoginFailed("-2", "没有相机权限");
            return;
        }
        mContext = context;
        mInput = in;
        listener.onLoginSuccess();
    }

    public void startActivityForSecurity(FaceVerifyResultForSecureListener listener) {
        mResultListener = listener;
        Intent intent = new Intent(mContext, FaceVerifyActivity.class);
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }

    private void deliver(int code, String msg) {
        FaceVerifyResultForSecureListener listener = mResultListener;
        mResultListener = null;
        if (listener != null) {
            String sign = code == 0 ? sha1(mInput.sign + ":" + mInput.orderNo + ":0") : null;
            listener.onFinish(code, false, String.valueOf(code), msg, sign, new Bundle());
        }
    }

    private static boolean empty(String s) {
        return s == null || s.length() == 0;
    }

    private static String sha1(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(s.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static class InputData implements Serializable {
        private static final long serialVersionUID = 1L;
        final String userName, idType, idNo, orderNo, clientIp, gps, appId, appVersion, nonce, userId, sign, keyLicence;
        final boolean showGuide;
        final FaceVerifyStatus.Mode mode;

        public InputData(String userName, String idType, String idNo, String orderNo, String clientIp, String gps,
                         String appId, String appVersion, String nonce, String userId, String sign,
                         boolean showGuide, FaceVerifyStatus.Mode mode, String keyLicence) {
            this.userName = userName;
            this.idType = idType;
            this.idNo = idNo;
            this.orderNo = orderNo;
            this.clientIp = clientIp;
            this.gps = gps;
            this.appId = appId;
            this.appVersion = appVersion;
            this.nonce = nonce;
            this.userId = userId;
            this.sign = sign;
            this.showGuide = showGuide;
            this.mode = mode;
            this.keyLicence = keyLicence;
        }
    }

    public interface FaceVerifyLoginListener {
        void onLoginSuccess();

        void onLoginFailed(String code, String msg);
    }

    public interface FaceVerifyResultForSecureListener {
        void onFinish(int code, boolean nextShowGuide, String faceCode, String faceMsg, String sign, Bundle extData);
    }

    /** The SDK's face screen: the front camera's preview, checked frame by frame. */
    public static class FaceVerifyActivity extends Activity implements Camera.PreviewCallback {
        private CameraView mCameraView;
        private int mHits;
        private int mFrames;
        private boolean mDone;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            mCameraView = new CameraView(this);
            mCameraView.setFirstCameraId(1);
            mCameraView.setPreviewCallback(this);
            setContentView(mCameraView);
            InvokeSoLib.getInstance().Init();
        }

        @Override
        protected void onResume() {
            super.onResume();
            mCameraView.startPreview();
        }

        @Override
        protected void onPause() {
            super.onPause();
            mCameraView.releaseCamera();
        }

        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            Camera.Size size = camera.getParameters().getPreviewSize();
            // an NV21 frame starts with its luminance plane: the gray image the detector reads
            int found = InvokeSoLib.getInstance().getFacePosSyc(data, size.width, size.height, new OFRect());
            mHits = found == 0 ? mHits + 1 : 0;
            mFrames++;
            if (mHits >= (INSTANCE.mInput.mode == FaceVerifyStatus.Mode.MIDDLE ? 2 : 3)) {
                done(0, "刷脸成功");
            } else if (mFrames >= 20) {
                done(40000, "未检测到活体人脸");
            }
        }

        @Override
        public void onBackPressed() {
            done(20000, "用户取消");
        }

        private void done(int code, String msg) {
            if (!mDone) {
                mDone = true;
                mCameraView.releaseCamera();
                finish();
                INSTANCE.deliver(code, msg);
            }
        }
    }
}
