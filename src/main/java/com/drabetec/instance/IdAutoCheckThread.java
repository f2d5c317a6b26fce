/*
 * A background worker turns camera preview frames, one at a time, into bitmaps and decides when
 * enough good ones have been seen. PutImgFrame and run() share a single slot: a frame is only
 * accepted while both mNV21Cache and mBmpCache are null. run() then converts the NV21 data through
 * JPEG into a bitmap scaled by BmpUtil. For type 0 the native library must find a face inside the
 * CheckOfRect bounds; consecutive passes are counted, and from the third pass on each bitmap and
 * its clarity score go into mBitmapList. Two seconds after the first pass the callback is told to
 * finish, and any failing frame resets the streak and recycles the collected bitmaps.
 */
package com.drabetec.instance;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;

import com.drabetec.bean.BitmapInfo;
import com.drabetec.bean.CheckOfRect;
import com.drabetec.so.InvokeSoLib;
import com.drabetec.so.struct.OFRect;
import com.drabetec.util.BaseThread;
import com.drabetec.util.BmpUtil;
import com.drabetec.util.FrameStatistics;
import com.drabetec.util.GrayBmpUtil;
import com.drabetec.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class IdAutoCheckThread extends BaseThread {
    /**
     * Consecutive frames that passed the check; 1 marks the first pass of a streak, 3 starts
     * collecting, and any failing frame sets it back to zero.
     */
    private int mTotalSucCount;

    private ByteArrayOutputStream mOutStream;
    /**
     * Pending preview frame; non-null means run() has not yet taken it.
     */
    private byte[] mNV21Cache = null;
    private Camera.Size mPreviewSize = null;
    /**
     * Current scaled bitmap; while it is non-null, PutImgFrame rejects frames and run() skips
     * conversion.
     */
    private Bitmap mBmpCache = null;
    private YuvImage mYuvImg = null;
    private GrayBmpUtil mGray = new GrayBmpUtil();

    /**
     * Set by run() to whether the face lay inside the bounds on the last checked frame; always
     * false on the non-zero-type path.
     */
    private boolean mIsPicQualified;

    private boolean isStopOcr = false;
    private boolean canOcr = true;
    private IdAutoCheckInstance mCallback;
    private List<BitmapInfo> mBitmapList;
    /**
     * 0 selects the face-check path; any other value takes frames without detection.
     */
    private int IDType;
    private Context context;
    /**
     * Native clarity score of the current frame, or 0 when no face was found or it lay outside the
     * bounds; stored with each collected bitmap.
     */
    private int mClarityScore;

    public IdAutoCheckThread(Context context, IdAutoCheckInstance callback, int type) {
        mCallback = callback;
        mBitmapList = new ArrayList<>();
        this.IDType = type;
        this.context = context;
    }

    public boolean isCanOcr() {
        return canOcr;
    }

    public boolean isStopOcr() {
        return isStopOcr;
    }

    public void setStopOcr(boolean stopOcr) {
        isStopOcr = stopOcr;
    }

    public void setmIsPicQualified(boolean mIsPicQualified) {
        this.mIsPicQualified = mIsPicQualified;
    }

    /**
     * Returns false and counts a dropped frame unless no frame is pending and the previous bitmap
     * was released; the array is stored, not copied, until run() wraps it.
     */
    public boolean PutImgFrame(Camera.Size MPreviewSize, byte[] nv21) {
        boolean Result = false;
        if (mBmpCache == null && mNV21Cache == null) {
            mNV21Cache = nv21;
            this.mPreviewSize = MPreviewSize;
            Result = true;
        } else {
            FrameStatistics.countIdDroppedFrame();
        }

        return Result;
    }

    public Bitmap getBmCache() {
        return mBmpCache;
    }

    public Bitmap getLastBmpCache() {
        return mLastBmpCache;
    }

    //点击识别时返回上张照片用
    private Bitmap mLastBmpCache = null;

    public boolean isPicQualified() {
        return mIsPicQualified;
    }

    public List<BitmapInfo> getmBitmapList() {
        return mBitmapList;
    }

    /**
     * Recycles the current bitmap unless already recycled and clears it so PutImgFrame can accept
     * frames again; mLastBmpCache and mBitmapList entries can refer to this same object.
     */
    public void setBmpNull() {
        if (mBmpCache != null) {
            if (!mBmpCache.isRecycled()) {
                try {
                    mBmpCache.recycle();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            mBmpCache = null;
        }
    }

    @Override
    public void run() {
        // Polls without sleeping until IsExit returns true, skipping rounds while no frame is
        // pending or the last bitmap is still held.
        while (!IsExit()) {

            if (mPreviewSize == null || mNV21Cache == null || mBmpCache != null) {
                continue;
            }
            try {
                // NV21 预览帧先压缩成 JPEG，再解码成位图并缩放
                mOutStream = new ByteArrayOutputStream();
                mYuvImg = new YuvImage(mNV21Cache, ImageFormat.NV21, mPreviewSize.width, mPreviewSize.height, null);
                // Once the slot is empty and mBmpCache is still null, PutImgFrame can already
                // accept the next frame while this one is converted.
                mNV21Cache = null;
                mOutStream.reset();
                // Compressing the whole frame at quality 100 and decoding it gives a Bitmap that
                // BmpUtil scales with 640 as its size argument.
                mYuvImg.compressToJpeg(new Rect(0, 0, mPreviewSize.width, mPreviewSize.height), 100, mOutStream);
                mBmpCache = BitmapFactory.decodeByteArray(mOutStream.toByteArray(), 0, mOutStream.size());
                mBmpCache = BmpUtil.getScaleBitmap(mBmpCache, 640, false);
            } catch (Exception e) {

            } finally {
                try {
                    if (mOutStream != null)
                        mOutStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mYuvImg = null;
            }

            // Null when the conversion failed early, so the frame is dropped and the slot stays
            // open.
            if (mBmpCache == null) {
                continue;
            }
            if (IDType == 0) {
                Log.d(IDType + "");
                mGray.PutImg(mBmpCache);
                OFRect rect = new OFRect();
                try {
                    // Without the native library instance the frame is dropped and the slot
                    // reopened.
                    if (InvokeSoLib.getInstance() == null) {
                        mBmpCache = null;
                        continue;
                    }
                    // A result of 0 means a face was found and rect filled; negative results leave
                    // the streak untouched in outComeSuccess, and positive ones reset it.
                    int result = InvokeSoLib.getInstance().getFacePosSyc(mGray.getGrayImg(), mGray.getGrayWidth(), mGray.getGrayHeight(), rect);

                    boolean isCheckRect = false;
                    if (result == 0) {
                        CheckOfRect idCheckOfRect = new CheckOfRect(mGray.getGrayWidth(), mGray.getGrayHeight());
                        // 判断人脸是否超出框
                        boolean isFaceOutside = (rect.iTop < idCheckOfRect.getIdTop() || rect.iRight > idCheckOfRect.getIdRight() || rect.iLeft < idCheckOfRect.getIdleft() || rect.iBottom > idCheckOfRect.getIdBottom());
                        // Clarity is scored only when all four edges of the face lie within the
                        // bounds.
                        if (!isFaceOutside) {
                            isCheckRect = true;
                            mClarityScore = InvokeSoLib.getInstance().getClarityScore(mGray.getGrayImg(), mGray.getGrayWidth(), mGray.getGrayHeight());
                        } else {
                            mClarityScore = 0;
                        }
                    } else {
                        mClarityScore = 0;
                    }
                    // Kept for getLastBmpCache, so the frame stays reachable after mBmpCache is
                    // cleared.
                    mLastBmpCache = mBmpCache;
                    mIsPicQualified = isCheckRect;
                    // On failure mBmpCache is cleared without recycling, since mLastBmpCache or
                    // mBitmapList may still hold the same bitmap.
                    if (!outComeSuccess(result, isCheckRect)) {
                        mBmpCache = null;
                        continue;
                    }
                    ThreadEnd();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // While isStopOcr is true the bitmap is kept, so new frames stay blocked until
                // setBmpNull is called.
                if (!isStopOcr) {
                    canOcr = false;
                    mClarityScore = 0;
                    mLastBmpCache = mBmpCache;
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    mBmpCache.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    mLastBmpCache = mBmpCache;
                    mIsPicQualified = false;
                    // With isCheckRect false, outBackComeSuccess always takes its reset branch and
                    // returns false, so each frame is released and the loop continues.
                    if (!outBackComeSuccess(0, false)) {
                        mBmpCache = null;
                        continue;
                    }
                    ThreadEnd();
                }
            }
        }
    }

    private boolean isEmpty(CharSequence str) {
        if (str == null || str.length() == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Set only when a streak reaches its first pass; the two-second wait is measured from it.
     */
    long startTime = 0;//首次检测成功的时间

    /**
     * Passes at 0 ms, 800 ms, 1500 ms and 2100 ms give counts 1 to 4: the first sends the focus
     * and first-verify callbacks, the third and fourth are collected, and the fourth returns true
     * because 2100 ≥ 2000.
     */
    public boolean outComeSuccess(int result, boolean isCheckRect) {
        boolean isSucc = false;
        if (result >= 0) {
            if (result == 0 && isCheckRect) {
                mTotalSucCount++;
                if (mTotalSucCount == 1) {
                    startTime = System.currentTimeMillis();
                    if (mCallback != null) {
                        mCallback.camerafocus();
                        mCallback.cameraFirstVertify();
                    }
                }
                // The first two passes of a streak are never collected.
                if (mTotalSucCount >= 3) {
                    mBitmapList.add(new BitmapInfo(mClarityScore, mBmpCache));
                }
                if ((System.currentTimeMillis() - startTime) >= 2000L) {
                    isSucc = true;
                    if (mCallback != null) {
                        mCallback.isFinish(true);
                    }
                }

            } else {
                // A failing frame with a non-negative result recycles every collected bitmap and
                // asks for refocus.
                mTotalSucCount = 0;
                clearBmpList(mBitmapList);
                if (mCallback != null) {
                    mCallback.camerafocus();
                }
                if (mCallback != null) {
                    mCallback.cameraNormalVertify();
                }
            }
        }
        return isSucc;
    }

    /**
     * Finishes on the first pass of a streak: the bitmap is collected and finish reported at count
     * 1, and later passes in the same streak return false.
     */
    public boolean outBackComeSuccess(int result, boolean isCheckRect) {
        boolean isSucc = false;
        if (result >= 0) {
            if (result == 0 && isCheckRect) {
                mTotalSucCount++;
                if (mTotalSucCount == 1) {
                    if (mCallback != null) {
                        mCallback.camerafocus();
                        mCallback.cameraFirstVertify();
                    }
                    mBitmapList.add(new BitmapInfo(mClarityScore, mBmpCache));
                    isSucc = true;
                    if (mCallback != null) {
                        mCallback.isFinish(true);
                    }
                }
            } else {
                mTotalSucCount = 0;
                clearBmpList(mBitmapList);
                if (mCallback != null) {
                    mCallback.camerafocus();
                }
                if (mCallback != null) {
                    mCallback.cameraNormalVertify();
                }
            }
        }
        return isSucc;
    }

    /**
     * Recycles each bitmap not yet recycled and nulls it in its entry, then empties the list;
     * entries with null or recycled bitmaps are only removed.
     */
    private void clearBmpList(List<BitmapInfo> bitmapInfoList) {
        for (int i = 0; i < bitmapInfoList.size(); i++) {
            if (bitmapInfoList.get(i).getBitmap() != null && !bitmapInfoList.get(i).getBitmap().isRecycled()) {
                bitmapInfoList.get(i).getBitmap().recycle();
                bitmapInfoList.get(i).setBitmap(null);
            }
        }
        bitmapInfoList.clear();
    }
}
