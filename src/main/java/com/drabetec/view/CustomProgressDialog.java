/*
 * Waiting dialog built from a fixed layout and style; its message comes from a string resource,
 * and its animation starts when it is shown.
 */
package com.drabetec.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetec.activity.R;

/**
 * Waiting dialog: turning loading picture, a message and the waiting dots.
 */
public class CustomProgressDialog extends Dialog {

    public CustomProgressDialog(Context context, boolean cancelable) {
        super(context, R.style.CustomProgressDialog);
        setContentView(R.layout.custom_dialog_progress);
        setCancelable(cancelable);
    }

    public void setMessage(int resId) {
        ((TextView) findViewById(R.id.id_tv_loadingmsg)).setText(resId);
    }

    /**
     * Shows first, then starts the frame animation; the loading picture's background has to be an
     * AnimationDrawable, or the cast fails.
     */
    public void showDialog() {
        show();
        ((AnimationDrawable) ((ImageView) findViewById(R.id.loadingImageView)).getBackground()).start();
    }

    /**
     * Dismissing only a showing dialog makes repeated calls harmless.
     */
    public void dismissDialog() {
        if (isShowing()) {
            dismiss();
        }
    }
}
