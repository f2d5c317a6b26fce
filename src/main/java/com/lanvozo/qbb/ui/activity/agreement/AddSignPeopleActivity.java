/*
 * Lets the user pick agreement signers from their contact list. The caller passes the current
 * selection as the serializable "contacts_selected" extra. ConstantSort1Adapter reports checked
 * contacts as a map, which is mirrored into mDataBeansSelected and shown in a horizontal strip by
 * SelectedPeopleNameAdapter. Each onStart reloads contacts through ContactsListPresenter, converts
 * them with bean_transfor, and switches between the list and a "no contacts" text. Confirming
 * returns the selection under the same key with RESULT_OK. The right image opens
 * AddContactsActivity, and when the user comes back, onStart reloads the list.
 */
package com.lanvozo.qbb.ui.activity.agreement;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.lanvozo.qbb.ui.adapter.ConstantSort1Adapter;
import com.lanvozo.qbb.ui.adapter.SelectedPeopleNameAdapter;
import com.lanvozo.qbb.ui.app.MyApp;

import fy.gzc.baselibrary.ui.BaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AddSignPeopleActivity extends BaseActivity {

    private ListView mContacts;
    private ConstantSort1Adapter mConstantSort1Adapter;
    /**
     * Shared with ConstantSort1Adapter and refilled in place by the presenter callback.
     */
    private List<ContactInfoBean.DataBean> mDataBeans = new ArrayList<>();
    private ContactsListPresenter mContactsListPresenter = new ContactsListPresenter(new OnResultListener() {
        @Override
        public void onSuccess(Object... objects) {
            ContactsListBean contactsListBean = (ContactsListBean) objects[0];
            // Cleared before the emptiness check. In the empty branch the adapter is not notified,
            // but the ListView is hidden instead.
            mDataBeans.clear();
            // Null data or a size of 0 shows mNoContactsText. Otherwise the converted contacts are
            // shown and the text is hidden.
            if ((contactsListBean.getData() != null) && (contactsListBean.getData().size() != 0)) {
                mDataBeans.addAll(bean_transfor(contactsListBean.getData()));
                mConstantSort1Adapter.notifyDataSetChanged();
                mNoContactsText.setVisibility(View.GONE);
                mContacts.setVisibility(View.VISIBLE);
            }else
                {
                    mNoContactsText.setVisibility(View.VISIBLE);
                    mContacts.setVisibility(View.GONE);
                }
        }

        @Override
        public void onFail(String error) {
            Toast.makeText(mBaseActivity, error, Toast.LENGTH_SHORT).show();
        }
    });
    private TextView mLeftText;
    private TextView mCenterText;
    private TextView mDetermine;
    private SelectedPeopleNameAdapter mSelectedPeopleNameAdapter;
    /**
     * Replaced in initViews by the intent extra. Later code calls size() and clear() on it without
     * a null check, so callers must supply "contacts_selected".
     */
    private List<ContactInfoBean.DataBean> mDataBeansSelected = new ArrayList<>();
    private ImageView mRightImage;
    private LinearLayoutManager mManager;
    private RecyclerView mSelectedPeopleBottomRecyclerview;
    private TextView mNoContactsText;

    @Override
    public int initRootLayout() {
        return R.layout.activity_add_sign_people;
    }

    @Override
    public void initViews() {
        mContacts = (ListView) findViewById(R.id.contacts);
        mLeftText = (TextView) findViewById(R.id.left_text);
        mCenterText = (TextView) findViewById(R.id.center_text);
        mDetermine = (TextView) findViewById(R.id.determine);
        mRightImage = (ImageView) findViewById(R.id.right_image);
        mNoContactsText = (TextView) findViewById(R.id.no_contacts_text);
        mSelectedPeopleBottomRecyclerview = (RecyclerView) findViewById(R.id.selected_people_bottom_recyclerview);


        // This one instance is handed to both adapters, so rebuilding it in the map callback
        // updates the bottom strip as well.
        mDataBeansSelected = (List<ContactInfoBean.DataBean>) getIntent().getSerializableExtra("contacts_selected");
        mConstantSort1Adapter = new ConstantSort1Adapter(MyApp.mContext, mDataBeans, mDataBeansSelected, 0, new ConstantSort1Adapter.OnGetMapSizeListener() {
            @Override
            public void getImportMapSize(Map<String, ContactInfoBean.DataBean> importCheckMap) {
                // An empty map disables the confirm button with the grey drawable; at least one
                // checked contact enables it.
                if (importCheckMap.size() == 0) {
                    mDetermine.setBackground(getResources().getDrawable(R.drawable.solid_dcdcdc_corner_4));
                    mDetermine.setClickable(false);
                } else {
                    mDetermine.setBackground(getResources().getDrawable(R.drawable.solid_10c786_conner_4));
                    mDetermine.setClickable(true);
                }
                // Rebuilt from the map's values in keySet order. Because entries are keyed by
                // String, two checks under the same key yield one entry.
                mDataBeansSelected.clear();
                for (String key : importCheckMap.keySet()) {
                    mDataBeansSelected.add(importCheckMap.get(key));
                }
                // mSelectedPeopleNameAdapter is created only in initDatas, so this callback must
                // not fire before initSelectedPeopleBottomRecyclerview has run.
                mSelectedPeopleNameAdapter.notifyDataSetChanged();
            }
        });
        mContacts.setAdapter(mConstantSort1Adapter);
    }

    @Override
    public void initDatas() {


        mCenterText.setText("添加签署人");
        mLeftText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        /**
         * 点击确定,返回数据
         */
        mDetermine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // The cast relies on the list being Serializable, as it was when read from the
                // incoming extra. The result uses the same key the caller sent.
                intent.putExtra("contacts_selected", (Serializable) mDataBeansSelected);
                setResult(RESULT_OK, intent);
                finish();
            }
        });


        /**
         * 添加联系人,进入添加联系人界面
         */
        mRightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AddSignPeopleActivity.this, AddContactsActivity.class);
                // This is started without requesting a result. Contacts added there show up
                // because onStart reloads the list when this screen returns to the foreground.
                startActivity(intent);
            }
        });


        // An initial selection, for example one contact passed in, enables confirm straight away.
        // An empty one only makes it unclickable and leaves the background from the layout.
        if (mDataBeansSelected.size() != 0) {
            mDetermine.setBackground(getResources().getDrawable(R.drawable.solid_10c786_conner_4));
            mDetermine.setClickable(true);
        } else {
            mDetermine.setClickable(false);
        }
        // Uses mDataBeansSelected, so it must come after initViews has assigned the intent extra.
        initSelectedPeopleBottomRecyclerview();
    }

    @Override
    protected void onStart() {
        super.onStart();
        /**
         * 从服务器获取联系人,ui操作
         */
        mContactsListPresenter.get_contacts("1");
        // Redraws the current contents right away, including check states from the passed-in
        // selection, before the presenter callback refills the list.
        mConstantSort1Adapter.notifyDataSetChanged();
    }

    private void initSelectedPeopleBottomRecyclerview() {
        mManager = new LinearLayoutManager(MyApp.mContext);
        mManager.setOrientation(RecyclerView.HORIZONTAL);
        mSelectedPeopleNameAdapter = new SelectedPeopleNameAdapter(mDataBeansSelected);
        mSelectedPeopleBottomRecyclerview.setLayoutManager(mManager);
        mSelectedPeopleBottomRecyclerview.setAdapter(mSelectedPeopleNameAdapter);
    }


    /**
     * ContactsListBean.DataBean--->ContactInfoBean.DataBean
     *
     * @param dataBeans
     * @return
     */
    private List<ContactInfoBean.DataBean> bean_transfor(List<ContactsListBean.DataBean> dataBeans) {
        List<ContactInfoBean.DataBean> mDataBeans = new ArrayList<>();
        for (ContactsListBean.DataBean dataBean : dataBeans) {
            ContactInfoBean.DataBean dataBean1 = new ContactInfoBean.DataBean();
            dataBean1.setCell_phone(dataBean.getCell_phone());
            dataBean1.setCnttUserSn(dataBean.getCnttUserSn());
            dataBean1.setFirstAlphabet(dataBean.getFirstAlphabet());
            dataBean1.setRealName(dataBean.getRealName());
            dataBean1.setRemark(dataBean.getRemark());
            mDataBeans.add(dataBean1);
        }
        return mDataBeans;
    }
}
