/*
 * Shows the selected contacts' real names one item per row, so that in a horizontal run they read
 * as a comma-separated list.
 */
package com.lanvozo.qbb.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvozo.qbb.R;
import com.lanvozo.qbb.api.bean.user_manager.ContactInfoBean;
import com.lanvozo.qbb.ui.app.MyApp;

import java.util.ArrayList;
import java.util.List;

public class SelectedPeopleNameAdapter extends RecyclerView.Adapter<SelectedPeopleNameAdapter.ViewHolder> {

    /**
     * Replaced by the constructor list and held by reference.
     */
    private List<ContactInfoBean.DataBean> mSelectedPeople = new ArrayList<>();
    private LayoutInflater mLayoutInflater ;
    public SelectedPeopleNameAdapter(List<ContactInfoBean.DataBean> selectedPeople) {
        mSelectedPeople = selectedPeople;
        mLayoutInflater = LayoutInflater.from(MyApp.mContext);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.selected_people_name_item,parent,false) ;
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Only the last name has no comma. For example, three people show "A,", "B," and "C".
        if (position == mSelectedPeople.size() - 1){
            holder.personName.setText(mSelectedPeople.get(position).getRealName());
        }else {
            holder.personName.setText(mSelectedPeople.get(position).getRealName()+",");
        }
    }

    @Override
    public int getItemCount() {
        // One item per selected person, so an empty selection shows nothing.
        return mSelectedPeople.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        private TextView personName;
        public ViewHolder(View itemView) {
            super(itemView);
            personName = itemView.findViewById(R.id.person_name);
        }
    }
}
