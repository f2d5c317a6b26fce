/*
 * Forwards to ActivityProvider.openSettings, so both entry points behave the same.
 */
package com.branerio.sdk.facesign.utils;

import android.content.Context;

/**
 * 打开本应用的系统设置页，用于用户拒绝权限之后。
 */
public class AppSettingsUtils {

    public static void openSettings(Context context) {
        ActivityProvider.openSettings(context);
    }
}
