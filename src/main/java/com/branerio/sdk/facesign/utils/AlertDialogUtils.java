/*
 * Shows a confirmation dialog with a cancel button and an ok button, built through
 * CommonDialogFactory and tracked by a singleton so that opening a new dialog first dismisses the
 * one on screen. The static helper and the shorter overloads all lead into the six-argument
 * showSmartDialog. That method falls back to ActivityProvider's current activity when no context
 * is given, and relays cancel, ok and dismiss to an optional SmartDialogClickListener.
 */
package com.branerio.sdk.facesign.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.common.controls.dialog.CommonDialogFactory;
import com.common.controls.dialog.ICommonDialog;
import com.branerio.sdk.facesign.listener.SmartDialogClickListener;

/**
 * 对话框工具类
 */

public class AlertDialogUtils {

    public static void showAlertDialog(String title, String content, String cancel, String ok, SmartDialogClickListener clickListener) {
        // If ActivityProvider has no current activity, nothing is shown and the listener is never
        // called.
        if (ActivityProvider.getActivity() != null)
            AlertDialogUtils.getInstance()
                    .showSmartDialog(ActivityProvider.getActivity(), title, content, cancel, ok, clickListener);
    }

    private volatile static AlertDialogUtils mInstance;
    /**
     * The dialog currently tracked, or null; showSmartDialog dismisses it before replacing it.
     */
    private ICommonDialog mDialog;

    public static AlertDialogUtils getInstance() {
        if (mInstance == null) {
            synchronized (AlertDialogUtils.class) {
                if (mInstance == null) {
                    mInstance = new AlertDialogUtils();
                }
            }
        }
        return mInstance;
    }

    /**
     * 显示SmartDialog内容
     *
     * @param context 上下文
     * @param title   显示内容
     * @param message 确认按钮内容
     */
    public void showSmartDialog(Context context, String title, String message) {
        showSmartDialog(context, title, message, null);
    }

    /**
     * 显示自定义对话框
     *
     * @param context  上下文
     * @param title    显示内容
     * @param message  确认按钮内容
     * @param listener 点击监听
     */
    public void showSmartDialog(Context context, String title, String message, SmartDialogClickListener listener) {
        // Passes title as the content text and message as the ok-button label, leaving the title
        // and the cancel label null.
        showSmartDialog(context, null, title, null, message, listener);
    }

    /**
     * 显示自定义对话框
     *
     * @param context     上下文
     * @param title       标题
     * @param subTitle    显示内容
     * @param cancel      取消按钮内容
     * @param message     确认按钮内容
     * @param dialogClick 点击监听
     */
    public void showSmartDialog(Context context, String title, String subTitle, String cancel, String message, final SmartDialogClickListener dialogClick) {
        if (context == null) {
            context = ActivityProvider.getActivity();
        }
        // The old dialog's dismiss listener can run after mDialog already points at the new
        // dialog, which is why that listener clears mDialog only while it still matches.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        final ICommonDialog dialog = CommonDialogFactory.createDialogByType(context, 103);
        dialog.setTitleText(title);
        dialog.setContentText(subTitle);
        dialog.setCancelBtn(cancel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each button dismisses first and then calls the listener, so the listener
                // receives cancel() or ok() and also dismiss() through the dismiss listener.
                dialog.dismiss();
                if (dialogClick != null) {
                    dialogClick.cancel();
                }
            }
        });
        dialog.setOkBtn(message, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (dialogClick != null) {
                    dialogClick.ok();
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // A closed dialog is let go, so it does not hold its activity.
                if (mDialog == dialog) {
                    mDialog = null;
                }
                if (dialogClick != null) {
                    dialogClick.dismiss();
                }
            }
        });
        // Stored before show() so that a later call can dismiss this dialog.
        this.mDialog = dialog;
        mDialog.show();


    }

    public interface OkCallback {
        void onConfirm();
    }
}
