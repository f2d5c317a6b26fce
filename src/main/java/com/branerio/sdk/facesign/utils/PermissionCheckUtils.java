/*
 * Checks microphone, camera and storage access by actually using each one: it records one short
 * audio buffer, opens camera 0, and creates and then deletes a directory on external storage. Each
 * check returns true only when that operation succeeded. The audio settings are public static
 * fields, so changing them changes every later microphone check.
 */
package com.branerio.sdk.facesign.utils;

import android.content.Context;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Environment;

import java.io.File;

public class PermissionCheckUtils {
    private static final String TAG = "PermissionCheckUtils";
    public static int audioSource = MediaRecorder.AudioSource.MIC;
    //设置音频的采样频率，8000是电话音质
    public static int sampleRate = 44100;
    //设置音频的录制的声道CHANNEL_IN_STEREO为双声道，CHANNEL_IN_MONO为单声道
    public static int channelConfig = AudioFormat.CHANNEL_IN_STEREO;
    //16位
    public static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    /**
     * Recomputed on each microphone check from the three settings above;
     * AudioRecord.getMinBufferSize returns a negative error code for settings it does not support.
     */
    public static int bufferSize = 0;

    /**
     * 检测是否有麦克风权限
     * @param context
     * @return
     */
    public static boolean checkRecordPermission(Context context){
        boolean result = false;
        bufferSize = 0;
        bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
        AudioRecord audioRecord = new AudioRecord(audioSource, sampleRate, channelConfig, audioFormat, bufferSize);
        // A failed start is swallowed here; the recording state checked next decides the result
        // instead.
        try {
            audioRecord.startRecording();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING || audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED) {
            final byte[] audiodata = new byte[1024];
            // Reads one 1024-byte chunk. Only a positive count gives true, so a count of zero or
            // any negative error code gives false.
            int readsize = audioRecord.read(audiodata, 0, audiodata.length);
            if (readsize != AudioRecord.ERROR_INVALID_OPERATION && readsize > 0) {
                audioRecord.stop();
                audioRecord.release();
                result = true;
            } else {
                audioRecord.release();
                result = false;
            }
        } else {
            audioRecord.release();
            result = false;
        }
        return result;
    }

    /**
     * 检测是否有摄像头权限
     *
     * @param context
     * @return
     */
    public static boolean checkCameraPermission(Context context){
        boolean result = true;
        Camera mCamera = null;
        try {
            // Any exception from opening camera 0 or from setting its orientation makes the result
            // false. The camera is released only when both steps succeeded.
            mCamera = Camera.open(0);
            mCamera.setDisplayOrientation(90);
        } catch (Exception e) {
            result = false;
        }
        if (result){
            mCamera.release();
        }
        return result;
    }

    /**
     * 检测存储权限
     * @param context
     * @return
     */
    public static boolean checkStoragePermission(Context context){
        boolean result = false;;
        try {
            File path = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                    + "QAZ_plm");
            // mkdirs returns true only when this call created the directory. Deleting it
            // afterwards lets the next check create it again.
            result = path.mkdirs();
            path.delete();
        }catch (Exception e){
            result = false;
        }
        return result;
    }


}
