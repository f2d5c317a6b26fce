package bj.gzc.verification_code.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

import bj.gzc.verification_code.R;
import bj.gzc.verification_code.utils.DisplayUtil;

/**
 * A TextView at child 0 with a cursor view centered over it at child 1.
 */
public class VerificationSonView extends FrameLayout {
    private View mCursorView;
    private TextView mVerificationText;

    //Initial values that you set in the layout
    private int mCursorWidth;
    private int mCursorHeight;
    private int mCursorColor;
    private boolean mIsShowCursor;


    public VerificationSonView(@NonNull Context context) {
        this(context, null);
    }

    public VerificationSonView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public VerificationSonView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Defaults are set first because obtainStyleAttrs uses them as fallbacks.
        initDatas();
        obtainStyleAttrs(attrs);
        initView();
    }

    private void obtainStyleAttrs(AttributeSet attributeSet) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attributeSet, R.styleable.verification);
        mCursorWidth = (int) typedArray.getDimension(R.styleable.verification_cursor_width, mCursorWidth);
        mCursorHeight = (int) typedArray.getDimension(R.styleable.verification_cursor_height, mCursorHeight);
        mCursorColor = typedArray.getColor(R.styleable.verification_cursor_color, mCursorColor);
        mIsShowCursor = typedArray.getBoolean(R.styleable.verification_is_show_cursor, mIsShowCursor);


    }

    private void initView() {
        //Create a sub-layout
        mVerificationText = new TextView(getContext());
        //Create a cursor

        mCursorView = new View(getContext());

        //Add the textView to the FrameLayout
        // Added first so the text is child 0 and the cursor is child 1; showCursor and hideCursor
        // find the cursor by that index.
        addView(mVerificationText);

        //Set the cursor size and center it
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mCursorWidth, mCursorHeight);
        layoutParams.gravity = Gravity.CENTER;
        mCursorView.setLayoutParams(layoutParams);
        //Add the cursor to the FrameLayout
        addView(mCursorView);
        //Set the color of the cursor
        mCursorView.setBackgroundColor(mCursorColor);

    }

    private void initDatas() {
        //Default cursor width
        mCursorWidth = DisplayUtil.dip2px(getContext(), 1);
        //Default cursor height
        mCursorHeight = DisplayUtil.dip2px(getContext(), 20);
        //Default color (black)
        mCursorColor = 0xFF000000;
    }


    public void setText(String text) {
        mVerificationText.setText(text);
    }

    public String getText() {
        return mVerificationText.getText().toString();
    }

    public void setTextColor(int color) {
        mVerificationText.setTextColor(color);//Set the text color
    }

    public void setTextSize(int size) {
        mVerificationText.setTextSize(size); //Set the font size
        mCursorView = new View(getContext());
    }

    @Override
    public void setBackgroundResource(int id) {
        // The background goes on the TextView, not on this frame.
        mVerificationText.setBackgroundResource(id); //Set text background
    }

    public void setGravity(int gravity) {
        mVerificationText.setGravity(gravity); //Centering text
    }


    /**
     * The cursor is visible only when is_show_cursor is true, and mIsShowCursor defaults to false.
     * The blink starts either way.
     */
    public void showCursor() {
        if (mIsShowCursor) {
            getChildAt(1).setVisibility(VISIBLE);
        } else {
            getChildAt(1).setVisibility(GONE);
        }
        startAnimation(getChildAt(1));
    }

    /**
     * Also clears the blink, so a hidden cursor does not keep animating.
     */
    public void hideCursor() {
        getChildAt(1).setVisibility(GONE);
        getChildAt(1).clearAnimation();
    }


    private void startAnimation(View v) {
        // Alpha transparency animation
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        // Duration of the animation
        alphaAnimation.setDuration(500);

        alphaAnimation.setFillAfter(true);

        //Set up the loop animation
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        // With REVERSE each 500ms run alternates fade-out and fade-in. 10000 repeats make 10001
        // runs, about 83 minutes, ending on a fade-out that fillAfter then holds at alpha 0.
        alphaAnimation.setRepeatCount(10000);//Repeat many times

        // Animation started
        v.startAnimation(alphaAnimation);
    }


}
