/*
 * Turns accelerometer samples into refocus requests. onStart resets the movement state and
 * registers the listener, each onSensorChanged compares a sample with the one before it, and
 * onFocus fires once the phone holds still. Callers set and clear the lock around their own
 * focusing; it is only read here. The single instance takes its Context from Utils.getApp, so
 * Utils.init must run before the first getInstance.
 */
package com.drabetec.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * Watches the accelerometer while started: once the phone has moved and then held still for
 * half a second, the focus listener is told to focus again. A focus lock keeps requests from
 * overlapping.
 */
public class SensorControler implements SensorEventListener {

    public interface CameraFocusListener {
        void onFocus();
    }

    private static SensorControler mInstance;

    private final SensorManager mSensorManager;
    private final Sensor mSensor;
    private CameraFocusListener mListener;
    private boolean mFocusLocked;
    private boolean mMoved;
    private long mStillSince;
    private float mX, mY, mZ;
    private boolean mHasLast;

    public static synchronized SensorControler getInstance() {
        if (mInstance == null) {
            mInstance = new SensorControler(Utils.getApp());
        }
        return mInstance;
    }

    private SensorControler(Context context) {
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    public void setCameraFocusListener(CameraFocusListener listener) {
        mListener = listener;
    }

    public void onStart() {
        // Clearing the previous sample makes the first event after a start only a baseline, so a
        // stale reading cannot count as movement.
        mHasLast = false;
        mMoved = false;
        mFocusLocked = false;
        if (mSensor != null) {
            mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void onStop() {
        mSensorManager.unregisterListener(this, mSensor);
    }

    public boolean isFocusLocked() {
        return mFocusLocked;
    }

    public void lockFocus() {
        mFocusLocked = true;
    }

    public void unlockFocus() {
        mFocusLocked = false;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0], y = event.values[1], z = event.values[2];
        long now = SystemClock.uptimeMillis();
        if (mHasLast) {
            // This is the change between two samples in m/s²; for example, going from (0, 0, 9.8)
            // to (1, 1, 9.8) gives about 1.41, just over the 1.4 threshold.
            double delta = Math.sqrt((x - mX) * (x - mX) + (y - mY) * (y - mY) + (z - mZ) * (z - mZ));
            if (delta > 1.4) {
                mMoved = true;
                // Each moving sample restarts the still timer, so the half second counts from the
                // last movement.
                mStillSince = now;
            } else if (mMoved && now - mStillSince > 500 && !mFocusLocked) {
                // Clearing the flag makes one movement give at most one focus; while the lock is
                // held the flag stays set, and focus fires on the first still sample after
                // unlocking.
                mMoved = false;
                if (mListener != null) {
                    mListener.onFocus();
                }
            }
        }
        mX = x;
        mY = y;
        mZ = z;
        mHasLast = true;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
