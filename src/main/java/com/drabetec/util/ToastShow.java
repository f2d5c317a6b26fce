/*
 * Shows short toasts through the context given at construction; each call makes a new Toast.
 */
package com.drabetec.util;

import android.content.Context;
import android.widget.Toast;

public class ToastShow {
    private Context mContext;

    public ToastShow(Context context) {
        mContext = context;
    }

    public void show(String text) {
        Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
    }
}
