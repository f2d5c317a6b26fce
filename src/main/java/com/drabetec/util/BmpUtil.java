package com.drabetec.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.drabetec.bean.CheckOfRect;

import java.io.ByteArrayOutputStream;

/**
 * Bitmap helpers. A true "recycle" argument recycles the source once a new bitmap was made.
 */
public class BmpUtil {

    public static byte[] Bitmap2Bytes(Bitmap bmp) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }

    public static Bitmap Bytes2Bitmap(byte[] data) {
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    public static Bitmap getRotateBitmap(Bitmap bmp, float degrees, boolean recycle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return getBitmap(bmp, matrix, recycle);
    }

    /** Scales so that the longer side is at most size; a smaller bitmap comes back as it is. */
    public static Bitmap getScaleBitmap(Bitmap bmp, int size, boolean recycle) {
        int max = Math.max(bmp.getWidth(), bmp.getHeight());
        if (max <= size) {
            return bmp;
        }
        Bitmap out = Bitmap.createScaledBitmap(bmp, bmp.getWidth() * size / max, bmp.getHeight() * size / max, true);
        if (recycle && out != bmp) {
            bmp.recycle();
        }
        return out;
    }

    public static Bitmap getBitmap(Bitmap bmp, Matrix matrix, boolean recycle) {
        Bitmap out = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
        if (recycle && out != bmp) {
            bmp.recycle();
        }
        return out;
    }

    /** Cuts the card frame's area (see CheckOfRect) out of a camera frame. */
    public static Bitmap clipBitmap(Bitmap bmp) {
        CheckOfRect rect = new CheckOfRect(bmp.getWidth(), bmp.getHeight());
        return Bitmap.createBitmap(bmp, rect.getCardLeft(), rect.getCardTop(),
                rect.getCardRight() - rect.getCardLeft(), rect.getCardBottom() - rect.getCardTop());
    }
}
