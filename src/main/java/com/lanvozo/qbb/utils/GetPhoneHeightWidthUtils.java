/*
 * Static helpers that read the screen size and the system bar heights. Width and height come from
 * the WindowManager's default display. The two density methods fill one shared DisplayMetrics
 * object and return one of its fields. The status and navigation bar heights are looked up by name
 * among the platform's own "android" resources and returned in pixels.
 */
package com.lanvozo.qbb.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class GetPhoneHeightWidthUtils {
    private static WindowManager mWindowManager;
    private static int mWidth,mHeight;
    /**
     * Both density methods reuse this one DisplayMetrics; each call overwrites it before reading
     * its field.
     */
    private static DisplayMetrics metric = new DisplayMetrics();


    public static int getPhoneWidth(Context context){
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mWidth = mWindowManager.getDefaultDisplay().getWidth();
        return mWidth;
    }

    public static int getPhoneHeight(Context context){
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mHeight = mWindowManager.getDefaultDisplay().getHeight();
        return mHeight;
    }


    public static float getPhoneDensity(Activity context) {
        // A null Activity yields 0 rather than an exception.
        if (context == null)
            return 0.0f;
        context.getWindowManager().getDefaultDisplay().getMetrics(metric);
        return metric.density;
    }

    public static float getPhoneDensityDpi(Activity context) {
        context.getWindowManager().getDefaultDisplay().getMetrics(metric);
        return metric.densityDpi;
    }

    public static int getPhoneStatusSize(Context context){
        // -1 signals that the platform has no status_bar_height dimension; a found one is returned
        // in pixels, as rounded by getDimensionPixelSize.
        int statusBarHeight = -1;
        //获取status_bar_height资源的ID
        int resourceId = context.getResources()
                .getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            //根据资源ID获取响应的尺寸值
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    public static int getDaoHangHeight(Context context){
        int rid = context.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        // Returns 0 when the platform has no config_showNavigationBar resource, or it is false
        // (hardware keys, no navigation bar on screen).
        if (rid != 0 && context.getResources().getBoolean(rid)) {
            int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            return context.getResources().getDimensionPixelSize(resourceId);
        } else
            return 0;
    }
}
