package com.drabetec.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Green frame over the ID-picture preview showing where the card goes (the card lies across the
 * camera's sensor, so the frame stands upright on the portrait screen).
 */
public class MaskView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.GREEN);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth(), h = getHeight();
        float frameH = h * 0.8f, frameW = Math.min(w * 0.85f, frameH * 54 / 86);
        mPaint.setStrokeWidth(Math.max(2, w / 120f));
        canvas.drawRect((w - frameW) / 2, (h - frameH) / 2, (w + frameW) / 2, (h + frameH) / 2, mPaint);
    }
}
