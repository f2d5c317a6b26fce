package com.drabetec.util;

import android.graphics.Bitmap;

/**
 * Scales a bitmap to a given width or height, keeping its proportions.
 */
public class MiniBitmap {
    public Bitmap resizeBitmap(Bitmap bitmap, int width) {
        int height = Math.max(1, bitmap.getHeight() * width / bitmap.getWidth());
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public Bitmap resizeBitmapY(Bitmap bitmap, int height) {
        int width = Math.max(1, bitmap.getWidth() * height / bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
