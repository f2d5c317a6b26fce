/*
 * Holds one app-wide looping player for the tick sound. getInstance(Context) builds the single
 * instance on the application context, Init loads and loops the sound, start and pause toggle it,
 * and Release frees it. The one-argument getInstance returns null until the Context version has
 * run.
 */
package com.drabetec.instance;

import android.content.Context;
import android.media.MediaPlayer;

import com.drabetec.activity.R;

/**
 * The looping "tick" played while the liveness check waits for an action.
 */
public class PlaySoundInstance {

    private static PlaySoundInstance mInstance;

    private Context mContext;
    private MediaPlayer mTick;
    private boolean mInit;

    public static PlaySoundInstance getInstance() {
        return mInstance;
    }

    public static synchronized PlaySoundInstance getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new PlaySoundInstance(context);
        }
        return mInstance;
    }

    private PlaySoundInstance(Context context) {
        mContext = context.getApplicationContext();
    }

    public boolean IsInit() {
        return mInit;
    }

    /**
     * Marks the module ready and reports success even when create returned null; in that case the
     * play methods do nothing.
     */
    public boolean Init() {
        mTick = MediaPlayer.create(mContext, R.raw.tick);
        if (mTick != null) {
            mTick.setLooping(true);
        }
        mInit = true;
        return true;
    }

    public void startMediaPlay() {
        if (mTick != null && !mTick.isPlaying()) {
            mTick.start();
        }
    }

    public void pauseMediaPlay() {
        if (mTick != null && mTick.isPlaying()) {
            mTick.pause();
        }
    }

    public boolean IsMediaPlaying() {
        return mTick != null && mTick.isPlaying();
    }

    /**
     * After Release, Init has to run again before the tick can play.
     */
    public boolean Release() {
        if (mTick != null) {
            mTick.release();
            mTick = null;
        }
        mInit = false;
        return true;
    }
}
