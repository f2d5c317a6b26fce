/*
 * Turns every CheckBox inside this layout, however deeply nested, into a selectable tile. Its
 * state is kept in its view tag as "selected" or "no_selected" and is shown by swapping two
 * background drawables taken from XML attributes. Each layout pass re-collects the boxes in
 * depth-first order and re-attaches click listeners. A click toggles the tapped box's tag; then in
 * "single" mode singleRefresh makes the tapped box the only selected one, while any other
 * group_type value uses multipleRefresh to repaint each box from its own tag.
 */
package com.lanvozo.qbb.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.lanvozo.qbb.R;

import java.util.ArrayList;
import java.util.List;

public class SelectedGroupLinearLayout extends LinearLayout {
    private List<CheckBox> selectedButions = new ArrayList<>();
    private Drawable selectedDrawable;
    private Drawable noSelectedDrawable;

    public SelectedGroupLinearLayout(Context context) {
        this(context, null);
    }

    public SelectedGroupLinearLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public SelectedGroupLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        obtainStyleAttrs(attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Collected again on every layout pass, so drop the previous collection first
        selectedButions.clear();
        // A box keeps its state over layout passes; one not seen before starts as "no_selected".
        findSelectedImage(this);
        // Listeners capture each box's index in the freshly built list, so they have to be rebuilt
        // after it.
        setItemClickListener();
    }

    /**
     * Any group_type value other than "single" gives multiple-choice behaviour; when the attribute
     * is absent the mode stays single.
     */
    private String type = "single";

    private void obtainStyleAttrs(AttributeSet attributeSet) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attributeSet, R.styleable.selected_group);
        selectedDrawable = typedArray.getDrawable(R.styleable.selected_group_group_selected_bg);
        noSelectedDrawable = typedArray.getDrawable(R.styleable.selected_group_group_no_selected_bg);
        String typeAttr = typedArray.getString(R.styleable.selected_group_group_type);
        if (typeAttr != null) {
            type = typeAttr;
        }
        typedArray.recycle();
    }

    private void findSelectedImage(ViewGroup viewGroup) {
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            View view = viewGroup.getChildAt(i);
            // ViewGroups are searched recursively, so boxes in nested rows are collected in
            // depth-first order, which is the index order singleRefresh uses.
            if (view instanceof ViewGroup) {
                findSelectedImage((ViewGroup) view);
            } else if (view instanceof CheckBox) {
                CheckBox checkBox = (CheckBox) view;
                // Removing the check mark leaves the background drawable as the only sign of
                // state.
                checkBox.setButtonDrawable(null);
                view.setClickable(true);
                if (!"selected".equals(view.getTag())) {
                    view.setBackground(noSelectedDrawable);
                    view.setTag("no_selected");
                }
                selectedButions.add(checkBox);
            }
        }
    }

    /**
     * Index is selected and every other box is deselected; in single mode a tap on the selected
     * box keeps it selected, since its toggle to no_selected is overwritten here.
     */
    private void singleRefresh(int index) {
        for (int i = 0; i < selectedButions.size(); i++) {
            if (index == i) {
                selectedButions.get(i).setBackground(selectedDrawable);
                selectedButions.get(i).setTag("selected");
            } else {
                selectedButions.get(i).setBackground(noSelectedDrawable);
                selectedButions.get(i).setTag("no_selected");

            }

        }
    }

    private void multipleRefresh() {
        for (int i = 0; i < selectedButions.size(); i++) {
            // Every collected box has a non-null tag, because findSelectedImage sets one unless it
            // is already "selected".
            if (selectedButions.get(i).getTag().equals("selected")) {
                selectedButions.get(i).setBackground(selectedDrawable);
            } else {
                selectedButions.get(i).setBackground(noSelectedDrawable);
            }
        }
    }

    private void setItemClickListener() {

        for (int i = 0; i < selectedButions.size(); i++) {
            final int finalI = i;
            selectedButions.get(i)
                    .setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (view.getTag().equals("no_selected")) {
                                view.setBackground(selectedDrawable);
                                view.setTag("selected");

                            } else {
                                view.setBackground(noSelectedDrawable);
                                view.setTag("no_selected");

                            }
                            // Runs after the toggle, so single mode overrides the toggled tag
                            // while multiple mode only repaints every box to match its tag.
                            if (type.equals("single")) {
                                singleRefresh(finalI);
                            } else {
                                multipleRefresh();
                            }
                        }
                    });
        }

    }
}
