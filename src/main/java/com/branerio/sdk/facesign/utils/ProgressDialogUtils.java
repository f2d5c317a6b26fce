/*
 * Keeps one shared progress dialog. The overloads fill in defaults and pass everything to the
 * four-argument showDialog, which builds a dialog on the given Context and stores it. dismiss
 * closes that dialog and forgets it, so the next show builds a fresh one. For 30 seconds after a
 * dialog is created, a touch outside it cannot close it.
 */
package com.branerio.sdk.facesign.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.CountDownTimer;

public class ProgressDialogUtils {


    private static volatile ProgressDialogUtils instance;


    private ProgressDialog dialog;

    /**
     * Double-checked locking on the volatile field creates the instance only once, even when
     * several threads call this at the same time.
     */
    public static ProgressDialogUtils getInstance() {
        if (instance == null) {
            synchronized (ProgressDialogUtils.class) {
                if (instance == null) {
                    instance = new ProgressDialogUtils();
                }
            }
        }
        return instance;
    }

    public void showDialog(Context con) {
        showDialog(con, true);
    }

    /**
     * Defaults to an empty title and a fixed loading message.
     */
    public void showDialog(Context con, boolean cancelable) {
        final String title = "";
        final String msg = "加载中...";
        showDialog(con, title, msg, cancelable);
    }

    public void showDialog(Context con, CharSequence msg, boolean cancelable) {
        final String title = "";
        showDialog(con, title, msg, cancelable);
    }

    public void showDialog(Context con, CharSequence title, CharSequence msg, boolean cancelable) {


        // Nothing is shown when cancelable is false or con is null. A dialog still showing is
        // shown again and keeps its old title and message; one closed with back is replaced.
        if (cancelable && con != null) {

            try {
                if (dialog != null && dialog.isShowing()) {
                    dialog.show();
                } else {
                    final ProgressDialog progressDialog = new ProgressDialog(con);
                    progressDialog.setTitle(title);
                    progressDialog.setMessage(msg);
                    progressDialog.setCanceledOnTouchOutside(false);
                    // Only onFinish acts: after 30 s it enables touch-outside cancelling. dismiss
                    // does not stop the timer, so it still fires for a closed dialog, and any
                    // exception it raises there is ignored.
                    new CountDownTimer(30 * 1000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {

                        }

                        @Override
                        public void onFinish() {
                            try {
                                progressDialog.setCanceledOnTouchOutside(true);
                            } catch (Exception e) {

                            }
                        }
                    }.start();

                    // Storing the dialog in the field means a second call made while it is showing
                    // reuses it instead of stacking a new one.
                    this.dialog = progressDialog;
                    this.dialog.show();
                }
            } catch (Exception e) {
            }
        }
    }


    public void dismiss() {
        try {
            if (dialog != null) {
                dialog.dismiss();
                // Clearing the field makes the next showDialog build a new dialog with the new
                // Context and text.
                dialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
