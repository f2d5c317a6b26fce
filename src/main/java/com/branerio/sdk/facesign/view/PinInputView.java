/*
 * Keeps the typed PIN in a single StringBuilder that appendText, deleteLast and clearInput edit.
 * Every edit that changes the content ends in changed(), which redraws and notifies the listener.
 * appendText also reports completion once six characters are held. onDraw reads only the builder's
 * length.
 */
package com.branerio.sdk.facesign.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 六位PIN码输入框：每格显示一个圆点，不显示数字。每次变化回调 onChanged / onPinChanged，
 * 输满六位回调 onComplete / onPinComplete。
 */
public class PinInputView extends View {

    private static final int PIN_LENGTH = 6;

    /**
     * The only copy of the PIN; listeners get this same object, not a snapshot.
     */
    private final StringBuilder builder = new StringBuilder();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PinInputListener listener;

    public PinInputView(Context context) {
        this(context, null);
    }

    public PinInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2);
        borderPaint.setColor(Color.GRAY);
        dotPaint.setColor(Color.BLACK);
    }

    /**
     * Returns the live buffer. Edits made through it skip changed(), so the view neither redraws
     * nor notifies.
     */
    public StringBuilder getBuilder() {
        return builder;
    }

    public void setListener(PinInputListener listener) {
        this.listener = listener;
    }

    public void appendText(String text) {
        // Once six characters are held, further input is ignored, with no callback.
        if (builder.length() >= PIN_LENGTH) {
            return;
        }
        builder.append(text);
        if (builder.length() > PIN_LENGTH) {
            // Longer text is cut to six: appending "12" to five characters keeps only the "1".
            builder.setLength(PIN_LENGTH);
        }
        changed();
        // Completion fires after the change callbacks, and only when this call brought the length
        // to exactly six.
        if (builder.length() == PIN_LENGTH && listener != null) {
            listener.onComplete(builder);
            listener.onPinComplete(builder);
        }
    }

    public void deleteLast() {
        if (builder.length() > 0) {
            // Deleting from an empty PIN does nothing and sends no callback.
            builder.deleteCharAt(builder.length() - 1);
            changed();
        }
    }

    public void clearInput() {
        // Always notifies, even if the PIN was already empty.
        builder.setLength(0);
        changed();
    }

    private void changed() {
        invalidate();
        if (listener != null) {
            listener.onChanged(builder);
            listener.onPinChanged(builder);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Splits the width into six equal cells: a 600 px wide view gives 100 px cells.
        float cell = (float) getWidth() / PIN_LENGTH;
        float h = getHeight();
        for (int i = 0; i < PIN_LENGTH; i++) {
            // Each box is inset by 1 px on every side, so the strokes of neighbouring cells do not
            // overlap.
            canvas.drawRect(i * cell + 1, 1, (i + 1) * cell - 1, h - 1, borderPaint);
            if (i < builder.length()) {
                // The dot is centred in its cell with radius min(cell, height) / 8: 12.5 px for a
                // 100x100 cell.
                canvas.drawCircle(i * cell + cell / 2, h / 2, Math.min(cell, h) / 8, dotPaint);
            }
        }
    }

    /**
     * 输入回调，按需覆写。
     */
    public abstract static class PinInputListener {

        /**
         * Called on every change, before onPinChanged.
         */
        public void onChanged(StringBuilder pin) {
        }

        /**
         * Called once the length reaches six, before onPinComplete.
         */
        public void onComplete(StringBuilder pin) {
        }

        public void onPinChanged(StringBuilder pin) {
        }

        public void onPinComplete(StringBuilder pin) {
        }
    }
}
