/*
 * Checks a group of runtime permissions and asks the system only for the ones that are missing.
 */
package com.branerio.sdk.facesign.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限检查：全部已授权时返回 true；否则申请未授权的权限并返回 false，结果由 Activity 的
 * onRequestPermissionsResult 以同一个 requestCode 收到。
 */
public class PermissionUtils {

    public static String[] cameraPermissions = {Manifest.permission.CAMERA};

    public static String[] filePermissions = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static boolean checkPermissions(Activity activity, int requestCode, String[] permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            // Only ungranted permissions are collected, so the system dialog asks just for those.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            // An empty permissions array also returns true here, without any request.
            return true;
        }
        // On false, the caller must wait for the result callback before going on. Example: with
        // filePermissions where read is granted and write is denied, only the write permission is
        // requested.
        ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), requestCode);
        return false;
    }
}
