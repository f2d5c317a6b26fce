/*
 * A LinearLayout that records the children present when getChildView runs in its constructor into
 * mChildViewList and registers itself as each one's click listener, so their clicks arrive at
 * onClick, which walks that list. The selected field starts at 0.
 */
package com.lanvozo.qbb.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class SelectViewGroup extends LinearLayout implements View.OnClickListener        {

    private List<View> mChildViewList = new ArrayList<>();
    private int selected = 0;
    public SelectViewGroup(Context context) {
        this(context,null);

    }

    public SelectViewGroup(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public SelectViewGroup(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getChildView();

    }

    private void getChildView() {
        // Each child is stored and given this as its click listener, so list order follows child
        // index.
        for (int i = 0; i < this.getChildCount(); i++) {
            mChildViewList.add(this.getChildAt(i));
            this.getChildAt(i).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        for (int i = 0; i < mChildViewList.size(); i++) {

        }
    }
}
