/*
 * Puts the platform keyboard view under this package with no added behaviour of its own.
 */
package com.branerio.sdk.facesign.view;

import android.content.Context;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

/**
 * PIN码数字键盘，按键布局为 R.xml.symbols，由 PinKeyboardHelper 连接到 PinInputView。
 */
public class MyKeyboardView extends KeyboardView {

    /**
     * The only constructor declared, so the view can be built from layout XML.
     */
    public MyKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
