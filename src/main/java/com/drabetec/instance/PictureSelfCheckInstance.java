/*
 * One shared instance checks selfie frames. After getInstance(context), setHandler and
 * setRotation, Init resets the run and frames go to PutImgFrame. Once a picture is kept, further
 * frames are ignored until the next Init, and getBmpCache returns the kept picture. getLastError
 * returns the latest hint text.
 */
package com.drabetec.instance;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Handler;

import com.drabetec.activity.PictureActivity;
import com.drabetec.activity.R;
import com.drabetec.so.InvokeSoLib;
import com.drabetec.so.struct.OFRect;
import com.drabetec.util.BaseModuleInterface;
import com.drabetec.util.BmpUtil;

import java.io.ByteArrayOutputStream;

/**
 * Selfie quality check. Each preview frame is checked for one face of fair size, near the
 * middle and lit enough; a miss posts PICTURE_AUTO_FAIL with the hint (when the hint changes).
 * Three good frames in a row keep the last one, upright, and post PICTURE_AUTO_SUCCESS.
 */
public class PictureSelfCheckInstance implements BaseModuleInterface {

    /**
     * Created lazily by getInstance(context) and shared by all callers.
     */
    private static PictureSelfCheckInstance mInstance;

    private Context mContext;
    private Handler mHandler;
    private boolean mInit;
    private Bitmap mBmpCache;
    private int mGoodFrames;
    private int mRotation;
    private String mLastHint;

    /**
     * Returns null until getInstance(context) has run once.
     */
    public static PictureSelfCheckInstance getInstance() {
        return mInstance;
    }

    public static synchronized PictureSelfCheckInstance getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new PictureSelfCheckInstance(context);
        }
        return mInstance;
    }

    private PictureSelfCheckInstance(Context context) {
        // Keeps the application context, so the singleton does not hold on to a screen.
        mContext = context.getApplicationContext();
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    /** Degrees that turn the camera's frames upright. */
    public void setRotation(int degrees) {
        // Passed to the rotation of the kept picture; 0 keeps the frame as the camera gives it.
        mRotation = degrees;
    }

    @Override
    public boolean Init() {
        // Clearing the cache re-arms PutImgFrame for a new run.
        mBmpCache = null;
        mGoodFrames = 0;
        mLastHint = null;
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
        // Returns the hint text last posted, or null after Init and before any miss.
        return mLastHint;
    }

    public Bitmap getBmpCache() {
        return mBmpCache;
    }

    @Override
    public boolean PutImgFrame(Camera.Size size, byte[] data) {
        // A kept picture or an uninitialised check stops all work, so no more messages are posted.
        if (!mInit || mBmpCache != null) {
            return false;
        }
        int w = size.width, h = size.height;
        OFRect face = new OFRect();
        int hint = 0;
        // Any non-zero return from the face finder means no face is found.
        if (InvokeSoLib.getInstance().getFacePosSyc(data, w, h, face) != 0) {
            hint = R.string.picture_face_none;
        } else if (Math.min(face.iRight - face.iLeft, face.iBottom - face.iTop) < Math.min(w, h) / 4) {
            hint = R.string.picture_face_size;
        } else if (Math.abs(face.iLeft + face.iRight - w) > w * 2 / 5 || Math.abs(face.iTop + face.iBottom - h) > h * 2 / 5) {
            hint = R.string.picture_face_position;
        } else if (mean(data, w, face) < 70) {
            hint = R.string.picture_face_dusky;
        }
        if (hint != 0) {
            // Any miss resets the run, so the three good frames must be consecutive.
            mGoodFrames = 0;
            String text = mContext.getString(hint);
            // Repeats of the same hint are not posted again. Good frames do not clear mLastHint,
            // so the same problem after a good run stays silent.
            if (!text.equals(mLastHint)) {
                mLastHint = text;
                post(PictureActivity.PICTURE_AUTO_FAIL, text);
            }
            return false;
        }
        // The first two good frames only count; the third one is the frame that gets kept.
        if (++mGoodFrames < 3) {
            return true;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Encodes the whole NV21 frame to JPEG at quality 95, then decodes it into a Bitmap.
        new YuvImage(data, ImageFormat.NV21, w, h, null).compressToJpeg(new Rect(0, 0, w, h), 95, out);
        Bitmap frame = BitmapFactory.decodeByteArray(out.toByteArray(), 0, out.size());
        // A failed decode restarts the count, so three more good frames are needed.
        if (frame == null) {
            mGoodFrames = 0;
            return false;
        }
        mBmpCache = BmpUtil.getRotateBitmap(frame, mRotation, true);
        // The success message has no obj; the picture is read through getBmpCache.
        post(PictureActivity.PICTURE_AUTO_SUCCESS, null);
        return true;
    }

    private static int mean(byte[] gray, int w, OFRect r) {
        long sum = 0;
        // Reads only the first w*h bytes, which in NV21 are the luminance values.
        for (int y = r.iTop; y < r.iBottom; y++) {
            for (int x = r.iLeft; x < r.iRight; x++) {
                sum += gray[y * w + x] & 0xff;
            }
        }
        // max(1, …) keeps a zero-area box from dividing by zero.
        return (int) (sum / Math.max(1, (r.iRight - r.iLeft) * (r.iBottom - r.iTop)));
    }

    private void post(int what, Object obj) {
        if (mHandler != null) {
            // Without a handler, hints and success are dropped, but the kept picture is still
            // stored.
            mHandler.obtainMessage(what, obj).sendToTarget();
        }
    }
}
