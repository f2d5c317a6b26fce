/*
 * A TextView that applies a fixed 14 sp text size and the color_666666 color in its constructor.
 */
package com.lanvozo.qbb.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lanvozo.qbb.R;
import com.lanvozo.qbb.ui.app.MyApp;

@SuppressLint("AppCompatCustomView")
public class TextView1 extends TextView {
    public TextView1(Context context) {
        this(context,null);
    }

    public TextView1(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public TextView1(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs after super has applied the XML attributes, so these values replace any textSize or
        // textColor given there.
        initView();
    }

    private void initView() {
        // The single-argument setTextSize takes its value in sp.
        setTextSize(14);
        setTextColor(MyApp.mContext.getResources().getColor(R.color.color_666666));
    }
}
