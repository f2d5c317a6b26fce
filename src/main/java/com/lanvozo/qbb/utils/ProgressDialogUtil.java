/*
 * A lazily created singleton that shows a modal progress dialog over a given Activity. Each show
 * variant first dismisses whatever dialog is stored, then stores the new one in the static field;
 * cancel and dismiss act on that stored dialog.
 */
package com.lanvozo.qbb.utils;

import android.app.Activity;
import android.app.ProgressDialog;

public class ProgressDialogUtil {
    private static ProgressDialogUtil sInstance = null;
    /**
     * One static dialog is shared: each show first dismisses the one shown before, so cancel and
     * dismiss reach the only one on screen.
     */
    private static ProgressDialog sProgressDialog = null;

    private ProgressDialogUtil() {
    }

    public static ProgressDialogUtil getInstance() {
        if (sInstance == null) {
            // Double-checked: the lock is taken only while no instance exists, and the second
            // check keeps two racing callers from both constructing one.
            synchronized (ProgressDialogUtil.class) {
                if (sInstance == null) {
                    sInstance = new ProgressDialogUtil();
                }
            }
        }
        return sInstance;
    }

    //显示
    public void show(Activity activity) {
        dismiss();
        sProgressDialog = new ProgressDialog(activity);
        sProgressDialog.show();
    }

    public void show(Activity activity, String title, String message) {
        dismiss();
        sProgressDialog = ProgressDialog.show(activity, title, message);
    }

    public void show(Activity activity, String title, String message, boolean indeterminate) {
        dismiss();
        sProgressDialog = ProgressDialog.show(activity, title, message, indeterminate);
    }


    //关闭
    public void cancel() {
        if (sProgressDialog != null) {
            // Unlike dismiss, cancel also runs any cancel listener set on the dialog before
            // closing it.
            sProgressDialog.cancel();
        }
    }

    public void dismiss() {
        if (sProgressDialog != null) {
            sProgressDialog.dismiss();
        }
    }
}
