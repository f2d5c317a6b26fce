package com.drabetec.bean;

import android.graphics.Bitmap;

/**
 * A frame kept by the automatic check, with the clarity score it got.
 */
public class BitmapInfo {
    private int score;
    private Bitmap bitmap;

    public BitmapInfo(int score, Bitmap bitmap) {
        this.score = score;
        this.bitmap = bitmap;
    }

    public int getScore() {
        return score;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
