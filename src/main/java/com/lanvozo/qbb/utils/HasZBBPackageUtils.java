package com.lanvozo.qbb.utils;

import android.content.pm.PackageManager;

import com.lanvozo.qbb.ui.app.MyApp;

/**
 * Whether an app (the 证宝宝 wallet) is installed on this device.
 */
public class HasZBBPackageUtils {

    public static boolean isAvilible(String packageName) {
        try {
            MyApp.mContext.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
