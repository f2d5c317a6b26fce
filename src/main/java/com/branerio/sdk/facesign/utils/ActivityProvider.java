/*
 * Gives static access to the application context and the top activity, and opens this app's system
 * settings page.
 */
package com.branerio.sdk.facesign.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.drabetec.util.Utils;

/**
 * 提供当前应用和最上层的 Activity（SdkManager.init 时登记），以及打开本应用的系统设置页。
 */
public class ActivityProvider {

    public static Activity getActivity() {
        return Utils.getTopActivity();
    }

    public static Context getContext() {
        return Utils.getApp();
    }

    public static void openSettings(Context context) {
        // The package URI points the settings screen at this app's own details page.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        // A non-Activity context, such as the application, has no task of its own. Android
        // requires FLAG_ACTIVITY_NEW_TASK there, and startActivity throws without it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
