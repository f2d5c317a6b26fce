package com.drabetec.instance;

import android.content.Context;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.drabetec.activity.R;
import com.drabetec.so.InvokeSoLib;
import com.drabetec.so.struct.OFRect;
import com.drabetec.util.BaseModuleInterface;

/**
 * Liveness check on the front camera's frames. Once a face of fair size is seen, the user is
 * asked for two actions in turn: open the mouth (5), then shake the head (7). An action's degree
 * (100 = done) is measured against the face as it was when the action was asked: for the mouth,
 * how much the dark share of the face grew (by half); for the head, how far the face moved to both
 * sides (an eighth of its size each way). An action is asked on the frame after the face was
 * found or the last action done. Waiting over 10 s for the face or an action fails.
 * Messages to the handler, obj always an Integer: 0 hint (2 face found, 4 come closer, 6 no face,
 * 7 time out), 1 action asked, 3 action done (0), 5 total (3 = time out), 8 degree, 9 finished
 * (0 passed, 1 failed).
 */
public class BodyCheckFlowInstance implements BaseModuleInterface {

    private static final int[] ACTIONS = {5, 7};
    /** PlaySoundChanged types: 0 ding, 1 front, 2 succeed, 3 anear, 4 check, 5 mouth, 6 eye, 7 up, 8 shake, 9 failed */
    private static final int[] SOUNDS = {R.raw.ding, R.raw.front, R.raw.succeed, R.raw.anear, R.raw.check,
            R.raw.mouth, R.raw.eye, R.raw.up, R.raw.shake, R.raw.failed};
    private static final long TIMEOUT = 10000;

    private static BodyCheckFlowInstance mInstance;

    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private Handler mHandler;
    private MediaPlayer mPrompt;
    private boolean mInit;
    private boolean mFinished;
    private int mStep;
    private long mStepStart;
    private int mLastHint;
    private int mLastDegree;
    private boolean mHasBase;
    private float mBaseX, mBaseY, mBaseSize, mBaseDark;
    private float mMinDx, mMaxDx, mMinDy, mMaxDy;

    public static BodyCheckFlowInstance getInstance() {
        return mInstance;
    }

    public static synchronized BodyCheckFlowInstance getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new BodyCheckFlowInstance(context);
        }
        return mInstance;
    }

    private BodyCheckFlowInstance(Context context) {
        mContext = context.getApplicationContext();
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    @Override
    public boolean Init() {
        mStep = -1;
        mStepStart = SystemClock.uptimeMillis();
        mLastHint = -1;
        mFinished = false;
        mInit = true;
        return true;
    }

    @Override
    public boolean IsInit() {
        return mInit;
    }

    @Override
    public boolean Release() {
        mInit = false;
        return true;
    }

    @Override
    public String getLastError() {
        return null;
    }

    /** Plays prompt sound type (see SOUNDS) after delayMs, in place of the one playing. */
    public void PlaySoundChanged(final int type, int delayMs) {
        if (type < 0 || type >= SOUNDS.length) {
            return;
        }
        mMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mPrompt != null) {
                    mPrompt.release();
                }
                mPrompt = MediaPlayer.create(mContext, SOUNDS[type]);
                if (mPrompt != null) {
                    mPrompt.start();
                }
            }
        }, delayMs);
    }

    @Override
    public boolean PutImgFrame(Camera.Size size, byte[] data) {
        if (!mInit || mFinished) {
            return false;
        }
        long now = SystemClock.uptimeMillis();
        OFRect face = new OFRect();
        if (InvokeSoLib.getInstance().getFacePosSyc(data, size.width, size.height, face) != 0) {
            hint(6);
        } else if (Math.min(face.iRight - face.iLeft, face.iBottom - face.iTop) < Math.min(size.width, size.height) / 5) {
            hint(4);
        } else if (mStep < 0) {
            hint(2);
            nextAction(0, now);
        } else {
            measure(data, size.width, face, now);
        }
        if (!mFinished && now - mStepStart > TIMEOUT) {
            hint(7);
            post(5, 3);
            finish(1);
        }
        return true;
    }

    /** The action is asked on the next frame, which gives its starting point. */
    private void nextAction(int step, long now) {
        mStep = step;
        mStepStart = now;
        mHasBase = false;
    }

    private void measure(byte[] gray, int w, OFRect face, long now) {
        float size = Math.max(face.iRight - face.iLeft, face.iBottom - face.iTop);
        float x = (face.iLeft + face.iRight) / 2f, y = (face.iTop + face.iBottom) / 2f;
        // the face's inner part (without the box's corners): eyes and mouth are its dark share
        int dark = 0, mx = (face.iRight - face.iLeft) / 5, my = (face.iBottom - face.iTop) / 10;
        for (int j = face.iTop + my; j < face.iBottom - my; j++) {
            for (int i = face.iLeft + mx; i < face.iRight - mx; i++) {
                if ((gray[j * w + i] & 0xff) < 60) {
                    dark++;
                }
            }
        }
        float darkShare = dark / ((float) (face.iRight - face.iLeft - 2 * mx) * (face.iBottom - face.iTop - 2 * my));
        if (!mHasBase) {
            mHasBase = true;
            mBaseX = x;
            mBaseY = y;
            mBaseSize = size;
            mBaseDark = darkShare;
            mMinDx = mMaxDx = mMinDy = mMaxDy = 0;
            mLastDegree = -1;
            post(1, ACTIONS[mStep]);
            if (PlaySoundInstance.getInstance() != null) {
                PlaySoundInstance.getInstance().startMediaPlay();
            }
            return;
        }
        int degree;
        if (ACTIONS[mStep] == 5) {
            degree = (int) ((darkShare - mBaseDark) / Math.max(0.02f, mBaseDark) / 0.5f * 100);
        } else {
            float dx = (x - mBaseX) / mBaseSize, dy = (y - mBaseY) / mBaseSize;
            mMinDx = Math.min(mMinDx, dx);
            mMaxDx = Math.max(mMaxDx, dx);
            mMinDy = Math.min(mMinDy, dy);
            mMaxDy = Math.max(mMaxDy, dy);
            degree = (int) (Math.max(Math.min(mMaxDx, -mMinDx), Math.min(mMaxDy, -mMinDy)) * 8 * 100);
        }
        degree = Math.max(0, degree);
        if (degree != mLastDegree) {
            mLastDegree = degree;
            post(8, degree);
        }
        if (degree >= 100) {
            post(3, 0);
            PlaySoundChanged(0, 0);
            if (mStep + 1 == ACTIONS.length) {
                finish(0);
            } else {
                nextAction(mStep + 1, now);
            }
        }
    }

    private void finish(int result) {
        mFinished = true;
        if (PlaySoundInstance.getInstance() != null) {
            PlaySoundInstance.getInstance().pauseMediaPlay();
        }
        PlaySoundChanged(result == 0 ? 2 : 9, 0);
        post(9, result);
    }

    private void hint(int hint) {
        if (hint != mLastHint) {
            mLastHint = hint;
            post(0, hint);
        }
    }

    private void post(int what, int value) {
        if (mHandler != null) {
            mHandler.obtainMessage(what, value).sendToTarget();
        }
    }
}
