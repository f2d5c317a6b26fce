/*
 * Wraps an EditText with a clear icon and an optional underline, all configured from XML
 * attributes. The constructor reads the attributes first and only then inflates the layout,
 * because init applies hideUnderline, hint and isPassword to the inflated views. A text watcher
 * keeps the icon's visibility and a copy of the text in step with every edit, and getInputString
 * returns that copy. setImeOptions lets the host change the keyboard action.
 */
package com.lanvozo.qbb.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanvozo.qbb.R;
import com.lanvozo.qbb.ui.adapter.TextWatcherAdapter;
import com.lanvozo.qbb.ui.app.MyApp;

/**
 * Description ：edittext的布局
 */
public class EditCancelLayout extends RelativeLayout {

    private ImageView mCleanIcon;
    private View mUnderLine;
    private EditText mEditText;
    private View parent_view;

    /**
     * Defaults to true, also when the isPassword attribute is absent; only false changes the input
     * type in init.
     */
    private boolean typeOfPwd = true; //true 表示是密码，false 表示 不是
    private boolean hideUnderline = false; //下划线

    private String hintText = "";

    private StringBuilder mInputString = new StringBuilder();

    public EditCancelLayout(Context context) {
        this(context, null);
    }

    public EditCancelLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public EditCancelLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Must run before init, which reads the fields these attributes set.
        obtainStyleAttrs(attrs);
        init();
    }

    private void obtainStyleAttrs(AttributeSet attrs) {

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.EditCancelLayout);
        hideUnderline = typedArray.getBoolean(R.styleable.EditCancelLayout_hideUnderline, false);
        hintText = typedArray.getString(R.styleable.EditCancelLayout_hint);
        typeOfPwd = typedArray.getBoolean(R.styleable.EditCancelLayout_isPassword, true);

        typedArray.recycle();
    }

    private void init() {
        // View.inflate with this as root attaches edit_cancel_layout to this view and returns it,
        // so findViewById on parent_view or on this finds the same children.
        parent_view = inflate(MyApp.mContext, R.layout.edit_cancel_layout, this);
        mEditText = (EditText) parent_view.findViewById(R.id.edit_text);
        mCleanIcon = (ImageView) parent_view.findViewById(R.id.clean_icon);
        mUnderLine = findViewById(R.id.under_line);
        mUnderLine.setVisibility(
                hideUnderline ? GONE : VISIBLE
        );
        mEditText.setHint(hintText);

        // When isPassword is true the EditText keeps the input type it has in the layout.
        if (!typeOfPwd) {
            mEditText.setInputType(InputType.TYPE_CLASS_TEXT);

        }
        mEditText.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.toString().equals("") && s.toString() != null) {
                    mCleanIcon.setVisibility(VISIBLE);
                } else {
                    mCleanIcon.setVisibility(GONE);
                }
                // The buffer is cleared and refilled on each change, so it always mirrors the
                // whole current text: typing "ab" and then deleting "b" leaves "a".
                if (mInputString.length() != 0) {
                    mInputString.delete(0, mInputString.length());
                }
                mInputString.append(s.toString());
            }
        });
        mCleanIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text fires the watcher above, which hides this icon and empties
                // the buffer.
                mEditText.setText("");
            }
        });
    }


    public String getInputString() {
        return mInputString.toString();
    }

    /**
     * Also switches the field to single-line whenever the action is changed.
     */
    public void setImeOptions(int imeOptions) {
        mEditText.setImeOptions(imeOptions);
        mEditText.setSingleLine();
    }
}
