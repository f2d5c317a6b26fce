package com.drabetec.util;

/**
 * The module's log, under one tag.
 */
public class Log {
    private static final String TAG = "drabetec";

    public static void i(String msg) {
        android.util.Log.i(TAG, msg);
    }

    public static void d(String msg) {
        android.util.Log.d(TAG, msg);
    }
}
