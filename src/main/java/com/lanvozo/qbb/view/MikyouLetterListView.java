/*
 * Draws the 27 index letters in equal slots down the view's height and maps a touch's y position
 * to a slot. The listener hears a letter only when the touched slot differs from the last one, and
 * lifting or cancelling clears the highlight without a report. mChoose links the two paths:
 * onTouchEvent sets it and invalidates, and onDraw paints that slot in the highlight colour.
 */
package com.lanvozo.qbb.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lanvozo.qbb.R;

/**
 * The A–Z index bar beside the contact list ('#' first, for names that start with no Latin
 * letter). Touching or sliding over a letter reports it once per change.
 */
public class MikyouLetterListView extends View {

    private static final String[] LETTERS = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    private OnTouchingLetterChangedListener mListener;
    private int mChoose = -1;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MikyouLetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With a height of 540 px each slot is 20 px, the text 14 px, and the baseline of letter i
        // sits at 20 × (i + 0.8), which is 36 for A.
        float itemHeight = getHeight() / (float) LETTERS.length;
        mPaint.setTextSize(itemHeight * 0.7f);
        for (int i = 0; i < LETTERS.length; i++) {
            mPaint.setColor(getResources().getColor(i == mChoose ? R.color.color_10C786 : R.color.color_666666));
            canvas.drawText(LETTERS[i], getWidth() / 2f, itemHeight * (i + 0.8f), mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mChoose = -1;
            invalidate();
            return true;
        }
        // y = 100 on a 540 px view gives 100 / 540 × 27 = 5, the slot of E; positions below the
        // view give 27 or more and are ignored.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        if (index >= 0 && index < LETTERS.length && index != mChoose) {
            mChoose = index;
            if (mListener != null) {
                mListener.onTouchingLetterChanged(LETTERS[index]);
            }
            invalidate();
        }
        // Returning true for DOWN keeps the later MOVE events coming to this view.
        return true;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
