/*
 * Callback invoked once a requested permission has been granted.
 */
package com.drabetec.instance;

/**
 * 权限成功
 */

public interface PermissionCallback {
    void onGranted();
}
