package com.drabetec.util;

import android.graphics.Bitmap;

/**
 * Turns a bitmap into the 8-bit gray buffer (one byte a pixel, rows top to bottom) that the
 * detector reads.
 */
public class GrayBmpUtil {
    private byte[] mGray;
    private int mWidth;
    private int mHeight;

    public void PutImg(Bitmap bmp) {
        mWidth = bmp.getWidth();
        mHeight = bmp.getHeight();
        int[] pixels = new int[mWidth * mHeight];
        bmp.getPixels(pixels, 0, mWidth, 0, 0, mWidth, mHeight);
        mGray = new byte[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            // ITU-R BT.601 luma
            mGray[i] = (byte) ((((p >> 16) & 0xff) * 299 + ((p >> 8) & 0xff) * 587 + (p & 0xff) * 114) / 1000);
        }
    }

    public byte[] getGrayImg() {
        return mGray;
    }

    public int getGrayWidth() {
        return mWidth;
    }

    public int getGrayHeight() {
        return mHeight;
    }
}
