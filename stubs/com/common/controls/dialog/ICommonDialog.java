package com.common.controls.dialog;

import android.content.DialogInterface;
import android.view.View;

/**
 * Stand-in for the outside dialog library's dialog interface used by the face-sign SDK's
 * AlertDialogUtils: a title, a message, a cancel and an OK button. Only the called members.
 */
public interface ICommonDialog {

    void setTitleText(String title);

    void setContentText(String content);

    void setCancelBtn(String text, View.OnClickListener listener);

    void setOkBtn(String text, View.OnClickListener listener);

    void setOnDismissListener(DialogInterface.OnDismissListener listener);

    void show();

    void dismiss();
}
