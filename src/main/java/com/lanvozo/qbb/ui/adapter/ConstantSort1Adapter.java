/*
 * Shows contacts with name, phone number, a checkbox and a letter header above the first contact
 * of each initial. A contact is identified by its real name followed by its cell phone. The same
 * key is used for the preselected list given to the constructor and for taps. After each tap, the
 * whole selection map goes to OnGetMapSizeListener. Headers come from the SectionIndexer methods,
 * which use the char code of each contact's upper-cased first alphabet as the section. The first
 * getCount call hands alphaIndexer and sections to the alpha listener, and getView fills both as
 * header rows are bound.
 */
package com.lanvozo.qbb.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lanvozo.qbb.R;
import com.lanvozo.qbb.api.bean.user_manager.ContactInfoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConstantSort1Adapter extends BaseAdapter implements SectionIndexer {

    private Context mContext;
    private List<ContactInfoBean.DataBean> list = null;
    /**
     * Index where getPositionForSection starts its search. Rows before it never get a letter
     * header, because the search only returns indices at or above it.
     */
    private int mStarCount;

    /**
     * Selected contacts keyed by real name followed by cell phone, so "A" and "123" give the key
     * "A123".
     */
    private Map<String, ContactInfoBean.DataBean> mSelectedModelMap = new HashMap<>();

    private Map<String, Integer> alphaIndexer = new HashMap<>();// 存放存在的汉语拼音首字母和与之对应的列表位置
    private List<String> sections = new ArrayList<>();// 存放存在的汉语拼音首字母
    /**
     * Set by the first getCount call, so the alpha listener is notified once. A listener set after
     * that call is never called.
     */
    private boolean listenerCalled;

    public ConstantSort1Adapter(Context mContext, List<ContactInfoBean.DataBean> list,
                                List<ContactInfoBean.DataBean> selectedModelMap, int starCount,
                                OnGetMapSizeListener onGetMapSizeListener) {
        this.mContext = mContext;
        this.list = list;
        this.mStarCount = starCount;
        this.mOnGetMapSizeListener = onGetMapSizeListener;

        if (0 != selectedModelMap.size()) {
            for (ContactInfoBean.DataBean dataBean : selectedModelMap) {
                // Preselected contacts go in under the same key that getView checks, so they show
                // as ticked.
                this.mSelectedModelMap.put(dataBean.getRealName() + dataBean.getCell_phone(), dataBean);
            }
        }
    }

    @Override
    public int getCount() {
        if (!listenerCalled) {
            if (listener != null) {
                // Hands over the same map and list that getView adds to. On this first call both
                // are still empty, because getView reaches getCount through getPositionForSection
                // before it adds anything.
                listener.getAlphaIndexerAndSectionsListner(alphaIndexer, sections);
            }
            listenerCalled = true;
        }
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private OnGetMapSizeListener mOnGetMapSizeListener;

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        ViewHolder viewHolder;
        final ContactInfoBean.DataBean mContent = list.get(position);

        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.constants_item1, null, false);
            viewHolder = new ViewHolder(view);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.name.setText(mContent.getRealName());
        viewHolder.phoneNum.setText(mContent.getCell_phone());

        // Show the letter header only on the first item of each initial
        int section = getSectionForPosition(position);
        // Example: if rows 3 and 4 are the first rows from mStarCount on whose first alphabet
        // starts with "B", position 4 maps to section 66. getPositionForSection(66) then returns
        // 3, so row 4 hides its header.
        if (position == getPositionForSection(section)) {
            alphaIndexer.put(mContent.getFirstAlphabet(), position);
            sections.add(mContent.getFirstAlphabet());
            viewHolder.letterLayout.setVisibility(View.VISIBLE);
            viewHolder.letter.setText(mContent.getFirstAlphabet());
        } else {
            viewHolder.letterLayout.setVisibility(View.GONE);
        }


        if (mSelectedModelMap.containsKey(mContent.getRealName() + mContent.getCell_phone())) {
            viewHolder.isSelected.setChecked(true);
        } else {
            viewHolder.isSelected.setChecked(false);
        }

        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checkbox is toggled here by hand because the whole row takes the tap, and
                // the map is updated to match.
                if (viewHolder.isSelected.isChecked()) {
                    viewHolder.isSelected.setChecked(false);
                    mSelectedModelMap.remove(mContent.getRealName() + mContent.getCell_phone());
                } else {
                    viewHolder.isSelected.setChecked(true);
                    mSelectedModelMap.put(mContent.getRealName() + mContent.getCell_phone(), mContent);
                }

                // Sends the whole selection map after every tap, not only its size.
                mOnGetMapSizeListener.getImportMapSize(mSelectedModelMap);
            }
        });
        return view;

    }

    @Override
    public Object[] getSections() {
        // Returns no sections. Headers rely only on the two position methods below.
        return new Object[0];
    }

    @Override
    public int getPositionForSection(int section) {
        // getCount is called on each pass, so the first pass can also trigger the one-time
        // listener call.
        for (int j = mStarCount; j < getCount(); j++) {
            String sortStr = list.get(j).getFirstAlphabet();
            char firstChar = sortStr.toUpperCase().charAt(0);
            // section is a char code, so "B" matches 66. A result of -1 means no row from
            // mStarCount on has that initial.
            if (firstChar == section) {
                return j;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // For example, a first alphabet of "b" is upper-cased to "B" and gives 66.
        return list.get(position).getFirstAlphabet().toUpperCase().charAt(0);
    }

    static final class ViewHolder {
        private RelativeLayout itemLayout;
        private TextView letter, name, phoneNum;
        private CheckBox isSelected;
        private RelativeLayout letterLayout;

        public ViewHolder(View view) {
            itemLayout = view.findViewById(R.id.item_layout);
            letter = view.findViewById(R.id.letter);
            name = view.findViewById(R.id.name);
            phoneNum = view.findViewById(R.id.phone_num);
            isSelected = (CheckBox) view.findViewById(R.id.is_selected);
            letterLayout = view.findViewById(R.id.letter_layout);
        }
    }

    public void setOnGetAlphaIndeserAndSectionListener(OnGetAlphaIndexerAndSectionsListener listener) {
        this.listener = listener;
    }

    private OnGetAlphaIndexerAndSectionsListener listener;

    public interface OnGetAlphaIndexerAndSectionsListener {
        void getAlphaIndexerAndSectionsListner(Map<String, Integer> alphaIndexer, List<String> sections);
    }

    public interface OnGetMapSizeListener {
        void getImportMapSize(Map<String, ContactInfoBean.DataBean> mMap);
    }
}
