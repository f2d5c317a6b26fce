/*
 * Keeps one result listener for the identity flow and reports outcomes to it. A caller first
 * stores the listener through startPictureUpload or startFaceVerify, and a later notifyResult call
 * delivers one outcome to it. That call then clears the listener and posts a CloseEvent on
 * EventBus so that open screens close. startFaceVerify also wires the face verification callbacks
 * straight to the listener it was given, using error code 10004 for errors and failures and 10003
 * for a code result.
 */
package com.branerio.sdk.facesign.certification;

import android.content.Context;

import com.branerio.sdk.facesign.GdcaResultListener;
import com.branerio.sdk.facesign.model.PersonAuthInfo;
import com.webank.wbcloudfaceverify2.ui.FaceVerifyStatus;

import org.greenrobot.eventbus.EventBus;

public class FaceCertificationManager {

    /**
     * Volatile so that the double-checked locking in getInstance never lets another thread see a
     * partly built instance.
     */
    private static volatile FaceCertificationManager instance;

    /**
     * Double-checked locking: the lock is taken only while the instance is still null, and the
     * second check stops two racing threads from each building one.
     */
    public static FaceCertificationManager getInstance() {
        if (instance == null) {
            synchronized (FaceCertificationManager.class) {
                if (instance == null) {
                    instance = new FaceCertificationManager();
                }
            }
        }
        return instance;
    }

    /**
     * Set by each start method and cleared by notifyResult after one delivery, so a later start
     * replaces any listener still pending.
     */
    private GdcaResultListener listener = null;

    /**
     * Values for the result argument of notifyResult; anything other than SUCCESS, including
     * RESULT_UNKNOWN, goes to onResultError.
     */
    public static final int FAILURE = 0;
    public static final int SUCCESS = 1;
    public static final int RESULT_UNKNOWN = -1;

    /**
     * 打开身份证照片上传页面
     */
    public void startPictureUpload(Context context, PersonAuthInfo authInfo, GdcaResultListener listener) {
        this.listener = listener;
        PictureUploadActivity.start(context, authInfo);
    }

    /**
     * 刷脸认证
     */
    public void startFaceVerify(Context context, PersonAuthInfo authInfo,
                                final GdcaResultListener listener) {
        this.listener = listener;
        // Runs WEBANK_TYPE verification in ADVANCED mode with the name and ID number from
        // authInfo.
        FaceCertification.getInstance().startVerify(context, authInfo.getPersonName(),
                authInfo.getIdNo(), FaceCertification.WEBANK_TYPE, FaceVerifyStatus.Mode.ADVANCED, new FaceCertification.LoginCallback() {
                    @Override
                    public void onLoadingShow() {

                    }

                    @Override
                    public void onLoadingHide() {

                    }

                    @Override
                    public void onError(int code, String msg) {
                        // Here listener is the final parameter, which shadows the field, so these
                        // callbacks still reach it after notifyResult has cleared the field.
                        if (listener != null) {
                            listener.onResultError(10004, msg);
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        if (listener != null) {
                            listener.onResultError(10004, msg);
                        }
                    }

                    @Override
                    public void onSuccess(String msg) {
                        if (listener != null) {
                            listener.onResultSuccess(msg);
                        }
                    }

                    @Override
                    public void onCodeResult(int resultCode, String msg) {
                        if (listener != null) {
                            // A code result is always reported as error 10003, with the incoming
                            // resultCode dropped.
                            listener.onResultError(10003, msg);
                        }
                    }
                });
    }

    /**
     * 回调认证结果并通知关闭页面
     */
    public void notifyResult(int result, int code, String msg) {
        // With no listener stored, only the close event is posted and nothing is reported.
        if (listener == null) {
            //没有监听时只通知关闭页面
            EventBus.getDefault().post(new CloseEvent());
        } else {
            if (result == SUCCESS) {
                listener.onResultSuccess(msg);
            } else if (result == FAILURE) {
                listener.onResultError(code, msg);
            } else {
                listener.onResultError(code, msg);
            }
            // Cleared before the close event, so a second notifyResult for the same flow only
            // posts the close event.
            listener = null;
            EventBus.getDefault().post(new CloseEvent());
        }
    }
}
