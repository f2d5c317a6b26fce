/*
 * Measures with width and height swapped and draws the text turned, using the TextView's own
 * paint, text and colour.
 */
package com.drabetec.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A one-line TextView turned a quarter clockwise, for hints read with the phone held sideways.
 */
public class VerticalTextView extends TextView {

    public VerticalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = getPaint().getFontMetrics();
        // The width is the line's height plus side padding, and the height is the text's advance
        // plus top and bottom padding, which is the swap the turned drawing needs.
        int thickness = (int) Math.ceil(fm.descent - fm.ascent) + getPaddingLeft() + getPaddingRight();
        int length = (int) Math.ceil(getPaint().measureText(getText().toString())) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(thickness, widthMeasureSpec), resolveSize(length, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        TextPaint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        canvas.save();
        // Puts the origin at the right inner edge; after the 90-degree turn the text runs
        // downward, and drawing the baseline at -ascent puts the glyph tops at that edge.
        canvas.translate(getWidth() - getPaddingRight(), getPaddingTop());
        canvas.rotate(90);
        canvas.drawText(getText().toString(), 0, -paint.getFontMetrics().ascent, paint);
        canvas.restore();
    }
}
