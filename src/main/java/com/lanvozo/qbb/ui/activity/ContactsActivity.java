/*
 * Loads the user's contacts from the server, shows them sorted in a list, and lets a letter strip
 * jump to the first contact under a letter. The presenter is built as a field and asked for
 * contacts on every onStart, so the list reloads whenever the screen becomes visible again,
 * including after returning from AddContactsActivity. Its success callback rebuilds mDataBeans and
 * mAlphaIndexer together through bean_transfor, and the two stay index-aligned. The letter strip
 * reads mAlphaIndexer, and the ListView adapter shares mDataBeans by reference.
 */
package com.lanvozo.qbb.ui.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvozo.qbb.R;
import com.lanvozo.qbb.api.OnResultListener;
import com.lanvozo.qbb.api.bean.user_manager.ContactInfoBean;
import com.lanvozo.qbb.api.bean.user_manager.ContactsListBean;
import com.lanvozo.qbb.api.presenter.ContactsListPresenter;
import com.lanvozo.qbb.ui.activity.agreement.AddContactsActivity;
import com.lanvozo.qbb.ui.adapter.ConstantSort2Adapter;
import com.lanvozo.qbb.ui.app.MyApp;
import com.lanvozo.qbb.view.MikyouLetterListView;

import fy.gzc.baselibrary.ui.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContactsActivity extends BaseActivity
{
    private TextView mLeftText, mCenterText;
    private ImageView mRightImage;
    private ListView mContactsListview;
    private MikyouLetterListView mContactsIndexListview;
    private TextView mNoContactsText;
    private ConstantSort2Adapter mConstantSort2Adapter;
    /**
     * One entry per contact in display order, not one per distinct letter, so indexOf returns a
     * row position.
     */
    private List<String> mAlphaIndexer = new ArrayList<>();                  //存放存在的汉语拼音首字母
    private List<ContactInfoBean.DataBean> mDataBeans = new ArrayList<>();
    private LinearLayoutManager mManager;

    @Override
    public int initRootLayout()
    {
        return R.layout.activity_contacts;
    }

    @Override
    public void initViews()
    {
        mLeftText = findViewById(R.id.left_text);
        mCenterText = findViewById(R.id.center_text);
        mRightImage = findViewById(R.id.right_image);
        mContactsListview = findViewById(R.id.contacts_listview);
        mContactsIndexListview = findViewById(R.id.contacts_index_listview);
        mNoContactsText = findViewById(R.id.no_contacts_text);
    }

    /**
     * Created with the activity itself, so the callback can run any time after get_contacts is
     * called.
     */
    private ContactsListPresenter mContactsListPresenter = new ContactsListPresenter(new OnResultListener()
    {
        @Override
        public void onSuccess(Object... objects)
        {
            ContactsListBean bean = (ContactsListBean) objects[0];
            if (bean.getData() != null)
            {
                // Both lists are cleared before bean_transfor appends to them, which keeps them
                // the same length and in the same order.
                mDataBeans.clear();
                mAlphaIndexer.clear();
                mDataBeans.addAll(bean_transfor(bean.getData()));
                mConstantSort2Adapter.notifyDataSetChanged();
                mNoContactsText.setVisibility(View.GONE);
                mContactsListview.setVisibility(View.VISIBLE);
            } else
            {
                // When the data is null, the earlier contents of mDataBeans are left as they were;
                // only the visibility changes.
                mNoContactsText.setVisibility(View.VISIBLE);
                mContactsListview.setVisibility(View.GONE);
            }
        }

        @Override
        public void onFail(String error)
        {
            Toast.makeText(mBaseActivity, error, Toast.LENGTH_SHORT).show();
        }
    });

    @Override
    protected void onStart()
    {
        super.onStart();
        // Runs on every start, so the list reloads each time the screen comes back. It relies on
        // initDatas having created mConstantSort2Adapter first.
        mContactsListPresenter.get_contacts("1");
        mConstantSort2Adapter.notifyDataSetChanged();
    }

    @Override
    public void initDatas()
    {
        mCenterText.setText("联系人");
        mLeftText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        mRightImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(ContactsActivity.this, AddContactsActivity.class);
                startActivity(intent);
            }
        });
        mContactsIndexListview.setOnTouchingLetterChangedListener(new MikyouLetterListView.OnTouchingLetterChangedListener()
        {
            @Override
            public void onTouchingLetterChanged(String s)
            {
                // Letters with no contact are ignored. With [A, B, B, C], touching C finds index 3
                // and scrolls to row 3, the first C contact.
                if (mAlphaIndexer.contains(s))
                {
                    int position = mAlphaIndexer.indexOf(s);
                    mContactsListview.setSelection(position);//滚动到指定位置
                }
            }
        });

        // The adapter holds the same mDataBeans list the callback clears and refills, so
        // notifyDataSetChanged is enough to show new data.
        mConstantSort2Adapter = new ConstantSort2Adapter(MyApp.mContext, mDataBeans, 0);
        mContactsListview.setAdapter(mConstantSort2Adapter);
    }

    /**
     * Copies each server entry into a ContactInfoBean.DataBean, sorts them, and records their first
     * letters in mAlphaIndexer in the sorted order, one entry per contact, duplicates included.
     * Letters B, A, A give mAlphaIndexer [A, A, B].
     */
    private List<ContactInfoBean.DataBean> bean_transfor(List<ContactsListBean.DataBean> beanList)
    {
        List<ContactInfoBean.DataBean> dataBeans = new ArrayList<>();
        for (ContactsListBean.DataBean bean : beanList)
        {
            ContactInfoBean.DataBean bean_item = new ContactInfoBean.DataBean();

            bean_item.setCell_phone(bean.getCell_phone());
            bean_item.setCnttUserSn(bean.getCnttUserSn());
            bean_item.setFirstAlphabet(bean.getFirstAlphabet());
            bean_item.setRealName(bean.getRealName());
            bean_item.setRemark(bean.getRemark());
            dataBeans.add(bean_item);
        }
        // Sorted by the bean's natural order; mAlphaIndexer follows the sorted list, so a letter's
        // index is the row the list shows it at.
        Collections.sort(dataBeans);
        for (ContactInfoBean.DataBean bean_item : dataBeans)
        {
            mAlphaIndexer.add(bean_item.getFirstAlphabet());
        }
        return dataBeans;
    }
}
