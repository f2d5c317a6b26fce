/*
 * Base activity for the SDK's screens. It keeps itself as a Context for subclasses, routes
 * loading, message and alert dialogs to shared singleton helpers, and dismisses the loading dialog
 * when it is destroyed. Two static helpers switch status-bar icons between dark and light by
 * reaching window flags through reflection, and each returns whether the flags could be applied.
 */
package com.branerio.sdk.facesign.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Window;
import android.view.WindowManager;

import com.branerio.sdk.facesign.R;
import com.branerio.sdk.facesign.listener.SmartDialogClickListener;
import com.branerio.sdk.facesign.utils.AlertDialogUtils;
import com.branerio.sdk.facesign.utils.ProgressDialogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class BaseActivity extends Activity {
    /**
     * Set to this in onCreate, so it stays null until super.onCreate has run; subclasses use it
     * for toasts and dialogs inside anonymous listeners.
     */
    protected Context activityContext;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activityContext = this;
    }

    @Override
    public boolean onCreateThumbnail(Bitmap outBitmap, Canvas canvas) {
        // Returning true tells the framework a thumbnail was drawn, so the bitmap is not filled
        // with the default snapshot of the window.
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes whatever the shared progress-dialog helper is showing, so a loading dialog
        // started from this screen does not outlive it.
        this.dismissLoading();
    }

    /**
     * 初始化view的控件
     */
    public void initViews() {
    }

    public void showLoading(Context context) {
        ProgressDialogUtils.getInstance().showDialog(context, "", this.getString(R.string.tip_dialog_loadding), true);
    }

    public void showMessage(Context context, CharSequence message) {
        ProgressDialogUtils.getInstance().showDialog(context, "", message, true);
    }

    public void showTitledMessage(Context context, CharSequence title, CharSequence message) {
        ProgressDialogUtils.getInstance().showDialog(context, title, message, true);
    }

    public void dismissLoading() {
        ProgressDialogUtils.getInstance().dismiss();
    }

    public void showDialog(Context context, String message, String btnText) {
        // The showDialog overloads all pass an empty cancel label and differ only in title and
        // listener; a null title or listener goes to the alert helper unchanged.
        showSmartDialog(context, null, message, "", btnText, null);
    }

    public void showDialog(Context context, String message, String btnText, SmartDialogClickListener clickListener) {
        showSmartDialog(context, null, message, "", btnText, clickListener);
    }

    public void showDialog(Context context, String title, String message, String btnText, final SmartDialogClickListener clickListener) {
        showSmartDialog(context, title, message, "", btnText, clickListener);
    }

    public void showSmartDialog(Context context, String title, String message, String cancelText, String okText, final SmartDialogClickListener clickListener) {
        AlertDialogUtils.getInstance().showSmartDialog(context, title, message, cancelText, okText, clickListener);
    }

    /**
     * 将图标的颜色设置为黑色还是白色
     */
    public static boolean setStatusBarDarkMode(Activity activity, boolean darkmode) {
        Class<? extends Window> clazz = activity.getWindow().getClass();
        try {
            int darkModeFlag;
            // Loading the class by name throws when it is absent from the device, which lands in
            // the catch and returns false with no flags changed.
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            // setExtraFlags takes a value and a mask: the mask limits the change to the dark-mode
            // bit, and the value either sets it (darkmode true) or clears it (0).
            extraFlagField.invoke(activity.getWindow(), darkmode ? darkModeFlag : 0, darkModeFlag);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean setMeizuStatusBarDarkIcon(Activity activity, boolean dark) {
        boolean result = false;
        if (activity != null) {
            try {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // Only this one bit of the window's current flags is edited; for example, flags
                // 0b0100 with bit 0b0001 become 0b0101 for dark and stay 0b0100 otherwise.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // The edited params take effect only once written back with setAttributes; any
                // reflection failure skips this, so result stays false, as it does for a null
                // activity.
                activity.getWindow().setAttributes(lp);
                result = true;
            } catch (Exception e) {
            }
        }
        return result;
    }

}
