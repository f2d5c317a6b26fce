/*
 * Draws the card-frame overlay in onDraw each time the view is invalidated. Each setter stores its
 * value and invalidates, so a change shows on the next draw. The frame is recomputed from the
 * current width and height on every draw, so it follows layout changes without keeping size state.
 */
package com.branerio.sdk.facesign.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Mask over the ID-card camera preview: the screen is dimmed outside an upright card frame (the
 * card lies across the camera's sensor), the frame is drawn in the border colour, and the tip
 * text stands on a band of the text background colour above the frame.
 */
public class CameraMaskView extends View {

    /**
     * One paint and one rect are reused across draws, so onDraw allocates nothing; each drawing
     * step resets the style and colour it needs.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mFrame = new RectF();
    private String mTipText = "";
    private int mTextBackColor = Color.BLACK;
    private int mBorderColor = Color.WHITE;

    public CameraMaskView(Context context) {
        super(context);
    }

    public CameraMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTipText(String tipText) {
        // Null becomes empty text, so drawText always gets a string.
        mTipText = tipText == null ? "" : tipText;
        invalidate();
    }

    public void setTextBackColor(int color) {
        mTextBackColor = color;
        invalidate();
    }

    public void setBorderColor(int color) {
        mBorderColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth(), h = getHeight();
        // The frame takes 70% of the height and a width of 54/86 of that, capped at 85% of the
        // width. Example: in a 1080x1920 view, frameH is 1344 and frameW is min(918, 843.9), which
        // is 843.9, so the height decides.
        float frameH = h * 0.7f, frameW = Math.min(w * 0.85f, frameH * 54 / 86);
        // Centres the frame: in that example it spans x 118.05 to 961.95 and y 288 to 1632.
        mFrame.set((w - frameW) / 2, (h - frameH) / 2, (w + frameW) / 2, (h + frameH) / 2);
        mPaint.setStyle(Paint.Style.FILL);
        // Black at alpha 0x99, about 60% opacity, dims the area outside the frame.
        mPaint.setColor(0x99000000);
        // Four rects cover above, below, left and right of the frame, so its inside stays undimmed
        // and the preview shows through.
        canvas.drawRect(0, 0, w, mFrame.top, mPaint);
        canvas.drawRect(0, mFrame.bottom, w, h, mPaint);
        canvas.drawRect(0, mFrame.top, mFrame.left, mFrame.bottom, mPaint);
        canvas.drawRect(mFrame.right, mFrame.top, w, mFrame.bottom, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        // The stroke scales with width but never drops below 2 px: 1080 / 180 gives 6 px.
        mPaint.setStrokeWidth(Math.max(2, w / 180f));
        mPaint.setColor(mBorderColor);
        canvas.drawRoundRect(mFrame, 12, 12, mPaint);
        // Text size is width / 24 with at least 12 px, and the band is twice the text height: 45
        // and 90 in the 1080 example.
        float textSize = Math.max(12, w / 24f), band = textSize * 2;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mTextBackColor);
        // The band ends one text height above the frame: from y 153 to 243 when the frame top is
        // 288.
        canvas.drawRect(0, mFrame.top - band - textSize, w, mFrame.top - textSize, mPaint);
        mPaint.setColor(Color.WHITE);
        mPaint.setTextSize(textSize);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // Centres the text in the band; adding a third of the text size moves the baseline down so
        // the glyphs sit near the band's middle, giving 213 in the example.
        canvas.drawText(mTipText, w / 2f, mFrame.top - textSize - band / 2 + textSize / 3, mPaint);
    }
}
