/*
 * Binds contact rows into a ListView from the caller's list, reusing row views through ViewHolder
 * tags. The first mStarCount rows never get a header. From that index on, a header appears on the
 * first row of each run of equal first letters. A tap asks ContactInfoPresenter for that contact's
 * details by number, and the dialog's delete calls DelContactPresenter. A successful delete
 * removes the item from the same list and redraws.
 */
package com.lanvozo.qbb.ui.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvozo.qbb.R;
import com.lanvozo.qbb.api.OnResultListener;
import com.lanvozo.qbb.api.bean.user_manager.ContactInfoBean;
import com.lanvozo.qbb.api.presenter.ContactInfoPresenter;
import com.lanvozo.qbb.api.presenter.DelContactPresenter;

import java.util.List;

/**
 * ListView adapter for the contact list, sorted by first letter, with a letter header on the
 * first contact of each letter. Tapping a contact fetches its details and shows them in a dialog,
 * from which the contact can be deleted.
 */
public class ConstantSort2Adapter extends BaseAdapter {

    private Context mContext;
    /**
     * The caller's list is used as is, so a delete here also removes the item from the caller's
     * list.
     */
    private List<ContactInfoBean.DataBean> list;
    /**
     * The number of leading rows that come before the lettered section; none of them gets a
     * header.
     */
    private int mStarCount;

    public ConstantSort2Adapter(Context mContext, List<ContactInfoBean.DataBean> list, int starCount) {
        this.mContext = mContext;
        this.list = list;
        this.mStarCount = starCount;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change when an item is removed.
        return position;
    }

    @Override
    public View getView(int position, View view, final ViewGroup viewGroup) {
        ViewHolder viewHolder;
        final ContactInfoBean.DataBean mContent = list.get(position);
        if (view == null) {
            // Inflated without a parent; later rows reuse this view and its ViewHolder tag.
            view = LayoutInflater.from(mContext).inflate(R.layout.constants_item2, null, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.name.setText(mContent.getRealName());
        viewHolder.phoneNum.setText(mContent.getCell_phone());

        // Rows before mStarCount never show a letter header
        if (position >= mStarCount && (position == mStarCount
                || !list.get(position - 1).getFirstAlphabet().equals(mContent.getFirstAlphabet()))) {
            // With mStarCount 2 and rows 2, 3, 4 lettered A, A, B, row 2 gets header A because it
            // is the first lettered row, row 3 gets none, and row 4 gets header B.
            viewHolder.letterLayout.setVisibility(View.VISIBLE);
            viewHolder.letter.setText(mContent.getFirstAlphabet());
        } else {
            // Needed because a reused view may still show the header of its previous row.
            viewHolder.letterLayout.setVisibility(View.GONE);
        }

        // Set again on every bind so the listener refers to this position's contact, not the one
        // the reused view last held.
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ContactInfoPresenter(new OnResultListener() {
                    @Override
                    public void onSuccess(Object... objects) {
                        // The dialog is built on the list's context and shows the fetched details,
                        // while the tapped item is the one kept for deletion.
                        showContactInfo(viewGroup.getContext(), mContent, ((ContactInfoBean) objects[0]).getData());
                    }

                    @Override
                    public void onFail(String error) {
                        Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
                    }
                }).contact_info(String.valueOf(mContent.getCnttUserSn()));
            }
        });
        return view;
    }

    //联系人详情,可删除
    private void showContactInfo(Context context, final ContactInfoBean.DataBean item, ContactInfoBean.DataBean info) {
        new AlertDialog.Builder(context)
                .setTitle(info.getRealName())
                .setMessage("手机号：" + info.getCell_phone() + "\n备注：" + info.getRemark())
                .setNegativeButton("返回", null)
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new DelContactPresenter(new OnResultListener() {
                            @Override
                            public void onSuccess(Object... objects) {
                                // Removed by object, then the list is redrawn so the letter
                                // headers are recomputed.
                                list.remove(item);
                                notifyDataSetChanged();
                                Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onFail(String error) {
                                Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
                            }
                        }).del_contact(String.valueOf(item.getCnttUserSn()));
                    }
                })
                .show();
    }

    /**
     * Caches the row's views so reused rows skip the findViewById lookups.
     */
    static final class ViewHolder {
        private RelativeLayout itemLayout;
        private TextView letter, name, phoneNum;
        private RelativeLayout letterLayout;

        public ViewHolder(View view) {
            itemLayout = view.findViewById(R.id.item_layout);
            letter = view.findViewById(R.id.letter);
            name = view.findViewById(R.id.name);
            phoneNum = view.findViewById(R.id.phone_num);
            letterLayout = view.findViewById(R.id.letter_layout);
        }
    }
}
