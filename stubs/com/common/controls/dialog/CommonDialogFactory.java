/*
 * Gives the same plain dialog, built in code, for every type value; each setter writes its text
 * and hides its view when the text is null or empty, so the constructor starts with all four views
 * hidden.
 */
package com.common.controls.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the outside dialog library's factory used by the face-sign SDK's AlertDialogUtils.
 * Every type gives the same plain dialog built in code: a title and a message (each hidden when
 * empty) above a cancel and an OK button (each hidden when its text is empty).
 */
public class CommonDialogFactory {

    public static ICommonDialog createDialogByType(Context context, int type) {
        return new CommonDialog(context);
    }

    static class CommonDialog extends Dialog implements ICommonDialog {

        private final TextView title;
        private final TextView content;
        private final Button cancel;
        private final Button ok;

        CommonDialog(Context context) {
            super(context);
            int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(pad, pad, pad, pad);
            title = new TextView(context);
            content = new TextView(context);
            LinearLayout buttons = new LinearLayout(context);
            cancel = new Button(context);
            ok = new Button(context);
            buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            buttons.addView(ok, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            root.addView(title);
            root.addView(content);
            root.addView(buttons);
            setContentView(root);
            setTitleText(null);
            setContentText(null);
            setCancelBtn(null, null);
            setOkBtn(null, null);
        }

        @Override
        public void setTitleText(String text) {
            fill(title, text, null);
        }

        @Override
        public void setContentText(String text) {
            fill(content, text, null);
        }

        @Override
        public void setCancelBtn(String text, View.OnClickListener listener) {
            fill(cancel, text, listener);
        }

        @Override
        public void setOkBtn(String text, View.OnClickListener listener) {
            fill(ok, text, listener);
        }

        private static void fill(TextView view, String text, View.OnClickListener listener) {
            view.setText(text);
            view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            view.setOnClickListener(listener);
        }
    }
}
