/*
 * Shows ten selectable rows whose selection is stored in mSelectedPositions, a set of adapter
 * positions. Binding reads the set to set each row's radio button and background. Tapping a row
 * changes the set and that row's look directly. setAllSelected and setAllNotSelected change the
 * set and then rebind every row.
 */
package com.lanvozo.qbb.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvozo.qbb.R;
import com.lanvozo.qbb.bean.agreement.MultipleFilesSignItemBean;
import com.lanvozo.qbb.ui.app.MyApp;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Rows that can be toggled one by one, or all at once with setAllSelected and setAllNotSelected. A
 * selected row gets a tinted background; the selected positions are kept in the adapter.
 */
public class MultipleFilesSignListAdapter extends RecyclerView.Adapter<MultipleFilesSignListAdapter.ViewHolder> {

    private List<MultipleFilesSignItemBean> mSignItemBeans = new ArrayList<>();

    /**
     * A set, so adding a position that is already present leaves a single entry, and
     * setAllSelected can run again without duplicates.
     */
    private Set<Integer> mSelectedPositions = new HashSet<>();
    private LayoutInflater mInflater;

    public MultipleFilesSignListAdapter() {
        mInflater = LayoutInflater.from(MyApp.mContext);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.multiple_files_sign_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        // Both checked state and background are set on every bind, so a recycled holder never
        // keeps another row's look.
        if (!mSelectedPositions.contains(position)) {
            holder.itemSelectedState.setChecked(false);
            holder.itemLayout.setBackgroundColor(MyApp.mContext.getResources().getColor(R.color
                    .color_FFFFFF));
        } else {
            holder.itemSelectedState.setChecked(true);
            holder.itemLayout.setBackgroundColor(MyApp.mContext.getResources().getColor(R.color
                    .color_10C786_alpha_4));
        }

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A single-row toggle is stored with the row's position, so a rebind keeps it.
                if (holder.itemSelectedState.isChecked()) {
                    // Set has no index-based remove, so the int position is boxed and removed as a
                    // value.
                    mSelectedPositions.remove(holder.getAdapterPosition());
                    holder.itemSelectedState.setChecked(false);
                    holder.itemLayout.setBackgroundColor(MyApp.mContext.getResources()
                            .getColor(R.color.color_FFFFFF));
                } else {
                    // The position is read with getAdapterPosition at tap time, because the bound
                    // position parameter is not final here.
                    mSelectedPositions.add(holder.getAdapterPosition());
                    holder.itemSelectedState.setChecked(true);
                    holder.itemLayout.setBackgroundColor(MyApp.mContext.getResources()
                            .getColor(R.color.color_10C786_alpha_4));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Always ten rows. setAllSelected uses this count, adding positions 0 to 9.
        return 10;
    }

    public void setAllSelected() {
        for (int i = 0; i < getItemCount(); i++) {
            mSelectedPositions.add(i);
        }
        // Rebinds every row so each reads its new state from the set.
        notifyDataSetChanged();
    }

    public void setAllNotSelected() {
        // Emptying the set and rebinding unticks every row and restores the white background.
        mSelectedPositions.clear();
        notifyDataSetChanged();
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        private RadioButton itemSelectedState;
        private TextView agreementName, agreementPerson;
        private RelativeLayout itemLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            itemSelectedState = itemView.findViewById(R.id.item_selected_state);
            agreementName = itemView.findViewById(R.id.agreement_name);
            agreementPerson = itemView.findViewById(R.id.agreement_person);
            itemLayout = itemView.findViewById(R.id.item_layout);
        }
    }
}
