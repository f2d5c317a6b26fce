/*
 * A verification-code entry widget. A transparent EditText takes the typed input, and each change
 * is copied into a StringBuilder and spread one character per box across a row of
 * VerificationSonView cells built from styled attributes. After every update, only the first empty
 * box shows the blinking cursor. The listener gets onComplete when the last box holds a character,
 * and notComplete otherwise. Attributes are read before the layout is built, because the box count
 * and sizes decide how many cells are created.
 */
package bj.gzc.verification_code.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import bj.gzc.verification_code.R;
import bj.gzc.verification_code.adapter.TextWatcherAdapter;

public class VerificationParentView extends FrameLayout {

    private EditText mEditTextTransparent;
    private LinearLayout mTextViewParent;
    /**
     * Holds one cell per box and is sized to mVerificationTextCount once, at construction;
     * setTextNum walks it by index.
     */
    private VerificationSonView mSonViewList[];

    //Edit the incoming string
    private StringBuilder mEditString;
    private InputMethodManager imm;


    //Public values that can be set
    //font color
    private int mVerificationTextColor = 0xFF000000;
    //font size
    private int mVerificationTextSize = dp2px(16);
    //count
    private int mVerificationTextCount = 4;
    //parent background color
    private int mTextParentBackground = 0x00000000;
    //text_view_width,default 48dp
    private int mVerificationTextViewWidth = dp2px(48);
    //text_view_height,default 48dp
    private int mVerificationTextViewHeight = dp2px(48);
    //text_view_bg
    private int mVerificationTextViewBg = R.drawable.text_bg;

    //value the listener
    private OnResultListener mOnResultListener;

    public VerificationParentView(Context context) {
        this(context, null);
    }

    public VerificationParentView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public VerificationParentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Must run before initView, since the loop there uses the count, sizes, colors and
        // background read here.
        obtainStyleAttrs(attrs);
        View view = inflate(context, R.layout.verification, this);
        initView(view, attrs);
        // Comes after initView because setTextNum indexes the filled mSonViewList.
        initDatas();


    }

    private void initView(View view, final AttributeSet attributeSet) {
        mEditTextTransparent = (EditText) view.findViewById(R.id.edit_text_transparent);

        mTextViewParent = (LinearLayout) view.findViewById(R.id.text_view_parent);

        //Create a box
        mSonViewList = new VerificationSonView[mVerificationTextCount];
        for (int i = 0; i < mVerificationTextCount; i++) {
            //Ready to put the parent layout
            FrameLayout frameLayout = new FrameLayout(getContext());
            // Width 0 with weight 1 splits the row equally; four boxes in a 320 px row each get 80
            // px, with the fixed-size cell centered inside.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);

            params.weight = 1;
            frameLayout.setLayoutParams(params);
            frameLayout.setBackgroundColor(mTextParentBackground);

            //Put the sub-layout
            VerificationSonView sonView = new VerificationSonView(getContext(), attributeSet);

            FrameLayout.LayoutParams params_son = new FrameLayout.LayoutParams(mVerificationTextViewWidth, mVerificationTextViewHeight);
            params_son.gravity = Gravity.CENTER;

            sonView.setLayoutParams(params_son);

            sonView.setTextColor(mVerificationTextColor);       //Set the text color
            sonView.setBackgroundResource(mVerificationTextViewBg); //Set text background
            // Turns the pixel size back into a number that TextView.setTextSize treats as sp. At
            // density 2.0, the 32 px default becomes 16.
            sonView.setTextSize(px2dp(mVerificationTextSize)); //Set the font size

            sonView.setGravity(Gravity.CENTER); //Centering text

            frameLayout.addView(sonView);

            mSonViewList[i] = sonView;

            mTextViewParent.addView(frameLayout);

        }


    }

    private void initDatas() {
        mEditString = new StringBuilder();

        // Get the keyboard manager
        imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        setTextNum();

        mEditTextTransparent.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Clearing and re-appending the whole text keeps the buffer an exact copy of the
                // EditText, deletions included.
                if (mEditString.length() != 0) {
                    mEditString.delete(0, mEditString.length());
                }
                mEditString.append(charSequence.toString());

                setTextNum();

            }
        });
        mTextViewParent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // toggleSoftInput flips the keyboard's state, so a tap while it is open can close
                // it.
                mEditTextTransparent.setFocusable(true);
                mEditTextTransparent.setFocusableInTouchMode(true);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });

    }


    private void setTextNum() {
        for (int i = 0; i < mSonViewList.length; i++) {
            // Box i gets character i only when the buffer holds at least i+1 characters; "12" in
            // four boxes gives "1", "2", "", "".
            if ((i + 1) <= mEditString.length()) {
                mSonViewList[i].setText(mEditString.substring(i, i + 1));
            } else {
                mSonViewList[i].setText("");
            }
        }
        // Clears every cursor first, so the next loop leaves at most one visible.
        for (int j = 0; j < mSonViewList.length; j++) {
            mSonViewList[j].hideCursor();
        }
        // Stops at the first empty box. When every box is filled, no cursor is shown.
        for (int k = 0; k < mSonViewList.length; k++) {
            if (mSonViewList[k].getText() == null || mSonViewList[k].getText().equals("")) {
                mSonViewList[k].showCursor();
                break;
            } else {
                mSonViewList[k].hideCursor();
            }
        }

        // Completion is judged by the last box alone. During construction the listener is still
        // null, so the first callback comes on the first text change.
        if (mOnResultListener != null)
            if (mSonViewList[mVerificationTextCount - 1].getText() != null && !mSonViewList[mVerificationTextCount - 1].getText().equals("")) {

                mOnResultListener.onComplete(mEditString.toString());
            } else {
                mOnResultListener.notComplete(mEditString.toString());
            }
    }


    /**
     * Setting the listener reports nothing by itself; it is first called on the next text change.
     */
    public void setOnResultListener(OnResultListener onResultListener) {
        this.mOnResultListener = onResultListener;
    }

    private void obtainStyleAttrs(AttributeSet attributeSet) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attributeSet, R.styleable.verification);
        mVerificationTextColor = typedArray.getColor(R.styleable.verification_text_color, mVerificationTextColor);

        // getDimension returns pixels, so a size given in sp or dp is stored already scaled.
        mVerificationTextSize = (int) typedArray.getDimension(R.styleable.verification_text_size, mVerificationTextSize);

        mTextParentBackground = typedArray.getColor(R.styleable.verification_text_parent_bg, mTextParentBackground);

        // The count is read as a dimension and truncated, so a plain value of 6 gives 6.0 and then
        // 6.
        mVerificationTextCount = (int) typedArray.getDimension(R.styleable.verification_text_count, mVerificationTextCount);

        mVerificationTextViewWidth = (int) typedArray.getDimension(R.styleable.verification_text_view_width, mVerificationTextViewWidth);

        mVerificationTextViewHeight = (int) typedArray.getDimension(R.styleable.verification_text_view_height, mVerificationTextViewHeight);

        mVerificationTextViewBg = typedArray.getResourceId(R.styleable.verification_text_view_bg, mVerificationTextViewBg);

    }


    // dp2px
    protected int dp2px(int dpVal) {
        // The cast truncates: 16 dp at density 1.5 gives 24 px, and 15 dp at density 1.5 (22.5)
        // gives 22.
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dpVal, getResources().getDisplayMetrics());
    }

    // sp2px
    protected int sp2px(int spVal) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, spVal, getResources().getDisplayMetrics());
    }

    // px2dp
    protected int px2dp(float pxValue) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest whole number; 33 px at density 2.0
        // gives 16.5 + 0.5, so 17.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Both callbacks receive the whole buffer, which can be longer than the number of boxes.
     */
    public interface OnResultListener {
        void onComplete(String textString);

        void notComplete(String textString);
    }

}
