/*
 * Gives every dialog button an empty default handler, so a subclass overrides only the buttons it
 * handles.
 */
package com.branerio.sdk.facesign.listener;

/**
 * 对话框按钮回调。确认按钮调用 ok()，它转给 confirm() 和 onConfirm()，调用方覆写其中之一。
 */
public abstract class SmartDialogClickListener {

    public void ok() {
        // confirm runs before onConfirm, so a subclass that overrides both gets both on one press.
        confirm();
        onConfirm();
    }

    public void confirm() {
    }

    public void onConfirm() {
    }

    public void cancel() {
    }

    public void dismiss() {
    }
}
