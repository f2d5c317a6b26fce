/*
 * Scales design sizes by screen width only; height plays no part.
 */
package com.branerio.sdk.facesign.utils;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

/**
 * 尺寸工具：按 750px 宽的设计稿把尺寸换算成当前屏幕的像素。
 */
public class DimenUtils {

    private static final float DESIGN_WIDTH = 750f;

    public static float getScaledSize(int designPx, Context context) {
        // Example: 100 design px on a screen 1080 px wide gives 100 * 1080 / 750, which is 144 px.
        return designPx * getScreenSize(context).x / DESIGN_WIDTH;
    }

    public static Point getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }
}
