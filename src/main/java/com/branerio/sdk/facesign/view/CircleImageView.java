/*
 * Puts the library's round image view under this package, handing context and layout attributes
 * straight to its constructor.
 */
package com.branerio.sdk.facesign.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆形图片控件，即 de.hdodenhof 的 CircleImageView。
 */
public class CircleImageView extends de.hdodenhof.circleimageview.CircleImageView {

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
