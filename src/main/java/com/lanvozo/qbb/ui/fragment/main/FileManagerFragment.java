/*
 * Shows six agreement category tabs, each with a count, and a list of the agreements in the
 * selected tab. Each onResume shows a progress dialog, requests the totals for every category,
 * then replays a click on the tab matching mAgreementType, which fetches that tab's list. One
 * presenter listener handles every reply, telling them apart by class: totals fill the tab counts,
 * a single-type reply refills the list the adapter shares, and a delete reply removes the draft
 * chosen by long press. List item events arrive through EventBus and are handled only between
 * onResume and onPause.
 */
package com.lanvozo.qbb.ui.fragment.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvozo.qbb.R;
import com.lanvozo.qbb.api.OnResultListener;
import com.lanvozo.qbb.api.bean.agreement.GetAllAgreementBean;
import com.lanvozo.qbb.api.bean.agreement.GetSingleTypeAgreementBean;
import com.lanvozo.qbb.api.presenter.agreement.GetAgreementPresenter;
import com.lanvozo.qbb.bean.agreement.DelAgreementBean;
import com.lanvozo.qbb.bean.agreement.LongPressDraftEntity;
import com.lanvozo.qbb.ui.activity.SearchAgreementActivity;
import com.lanvozo.qbb.ui.activity.agreement.AgreementInfoActivity;
import com.lanvozo.qbb.ui.activity.agreement.WriteAgreementInfoActivity;
import com.lanvozo.qbb.ui.adapter.FileManagerAdapter;
import com.lanvozo.qbb.ui.app.MyApp;
import com.lanvozo.qbb.utils.ProgressDialogUtil;

import fy.gzc.baselibrary.ui.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FileManagerFragment extends BaseFragment {
    /**
     * Filled in tab order by findViewById, like mBottomTextList and mItemList, so index i of each
     * list refers to the same tab; setItemSelect depends on this.
     */
    private List<TextView> mTopTextList = new ArrayList<>();
    private List<TextView> mBottomTextList = new ArrayList<>();

    private FrameLayout mFirstLayoutBg;

    private FrameLayout mSecondLayoutBg;

    private FrameLayout mThirdLayoutBg;

    private FrameLayout mFourthLayoutBg;

    private FrameLayout mFifthLayoutBg;

    private FrameLayout mSixthLayoutBg;

    private TextView mSecondItemTopText;

    private TextView mThirdItemTopText;

    private TextView mFourthItemTopText;

    private TextView mFifthItemTopText;

    private TextView mSixthItemTopText;

    private TextView mSecondItemBottomText;

    private TextView mThirdItemBottomText;

    private TextView mFourthItemBottomText;

    private TextView mFifthItemBottomText;

    private TextView mSixthItemBottomText;

    private RecyclerView mFileList;

    private FileManagerAdapter mFileManagerAdapter;

    private LinearLayoutManager mManager;

    private RelativeLayout mNoFileLayout;

    private TextView mFirstItemTopText;

    private TextView mFirstItemBottomText;

    private List<FrameLayout> mItemList = new ArrayList<>();

    private TextView mMultipleFileHandle;

    /**
     * Type code of the selected tab, sent to the presenter and used to route item events. The tabs
     * map as index 0→6, 1→5, 2→3, 3→2, 4→4, 5→1, so the default 6 selects the first tab.
     */
    private int mAgreementType = 6;

    private ImageView mSearchAgreementLayout;

    /**
     * Draft count from the last totals reply; stays -1 until one arrives and is decremented
     * locally after each successful draft delete.
     */
    private int draftsNum = -1;
    /**
     * 删除草稿位置
     * */
    private int delDraftPosition = -1;

    /**
     * The same list instance is handed to FileManagerAdapter in initRecycler, so it is cleared and
     * refilled in place, never reassigned; the adapter only redraws after notifyDataSetChanged.
     */
    private List<GetSingleTypeAgreementBean.DataBean.ContractsBean> mTypeAgreementBeans = new ArrayList<>();

    /**
     * The one listener serves get_all_agreement, get_single_type_agreement and agreement_del,
     * branching on the runtime class of objects[0].
     */
    private GetAgreementPresenter mGetAgreementPresenter = new GetAgreementPresenter(new OnResultListener() {

        // Time of the last error toast, used by onFail to throttle repeated failures.
        private long pre_show_error_time = 0;

        @Override
        public void onSuccess(Object... objects) {
            if (objects[0] instanceof GetAllAgreementBean) {
                GetAllAgreementBean bean = (GetAllAgreementBean) objects[0];
                if (bean.getData() != null) {
                    mFirstItemBottomText.setText(String.valueOf(bean.getData().getWait_for_me().getCount()));
                    mSecondItemBottomText.setText(String.valueOf(bean.getData().getWait_for_others().getCount()));
                    mThirdItemBottomText.setText(String.valueOf(bean.getData().getFinish().getCount()));
                    mFourthItemBottomText.setText(String.valueOf(bean.getData().getExpire().getCount()));
                    mFifthItemBottomText.setText(String.valueOf(bean.getData().getUndo().getCount()));
                    // Kept in a field so the delete branch can decrement it without another totals
                    // request.
                    draftsNum = bean.getData().getDraft().getCount();
                    mSixthItemBottomText.setText(String.valueOf(draftsNum));
                }
                // Closes the dialog opened in onResume; in this listener only the totals reply and
                // onFail close it.
                ProgressDialogUtil.getInstance().dismiss();
            } else if (objects[0] instanceof GetSingleTypeAgreementBean) {
                // Cleared before the checks so a null or empty reply leaves the list empty rather
                // than showing the previous tab's items.
                mTypeAgreementBeans.clear();
                GetSingleTypeAgreementBean bean = (GetSingleTypeAgreementBean) objects[0];
                // A missing data object, a missing contracts list and an empty list all show the
                // no-file layout.
                if (bean.getData() == null || bean.getData().getContracts() == null) {
                    mNoFileLayout.setVisibility(View.VISIBLE);
                    mFileList.setVisibility(View.GONE);
                } else if (bean.getData().getContracts().size() == 0) {
                    mNoFileLayout.setVisibility(View.VISIBLE);
                    mFileList.setVisibility(View.GONE);
                } else {
                    mTypeAgreementBeans.addAll(bean.getData().getContracts());
                    mNoFileLayout.setVisibility(View.GONE);
                    mFileList.setVisibility(View.VISIBLE);
                }
                mFileManagerAdapter.notifyDataSetChanged();
            }else if(objects[0] instanceof DelAgreementBean){
                // Uses the index recorded by the long-press dialog; for example, confirming the
                // draft at position 2 removes the third item, then the draft count text drops by
                // one.
                mTypeAgreementBeans.remove(delDraftPosition);
                mFileManagerAdapter.notifyDataSetChanged();
                draftsNum--;
                mSixthItemBottomText.setText(String.valueOf(draftsNum));
            }
        }

        @Override
        public void onFail(String error) {
            // Suppresses a toast if the last one was under 500 ms ago: failures at 1000 and 1300
            // ms show one toast, and one at 1600 ms shows again (600 ms after 1000). This matters
            // because onResume starts two requests that may fail together.
            long current_time = System.currentTimeMillis();
            ProgressDialogUtil.getInstance().dismiss();
            if (current_time - pre_show_error_time > 500) {
                pre_show_error_time = current_time;
                Toast.makeText(mBaseActivity, error, Toast.LENGTH_SHORT).show();
            }
        }
    });

    /**
     * Every tab case follows the same steps: highlight by index, store the type code, request that
     * type's list and hide the multiple-file control.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.first_layout_bg:
                    setItemSelect(0);
                    mAgreementType = 6;
                    mGetAgreementPresenter.get_single_type_agreement(6);
                    mMultipleFileHandle.setVisibility(View.GONE);
                    break;
                case R.id.second_layout_bg:
                    setItemSelect(1);
                    mAgreementType = 5;
                    mGetAgreementPresenter.get_single_type_agreement(5);
                    mMultipleFileHandle.setVisibility(View.GONE);
                    break;
                case R.id.third_layout_bg:
                    setItemSelect(2);
                    mAgreementType = 3;
                    mGetAgreementPresenter.get_single_type_agreement(3);
                    mMultipleFileHandle.setVisibility(View.GONE);
                    break;
                case R.id.fourth_layout_bg:
                    setItemSelect(3);
                    mAgreementType = 2;
                    mGetAgreementPresenter.get_single_type_agreement(2);
                    mMultipleFileHandle.setVisibility(View.GONE);
                    break;
                case R.id.fifth_layout_bg:
                    setItemSelect(4);
                    mAgreementType = 4;
                    mGetAgreementPresenter.get_single_type_agreement(4);
                    mMultipleFileHandle.setVisibility(View.GONE);
                    break;
                case R.id.sixth_layout_bg:
                    setItemSelect(5);
                    mAgreementType = 1;
                    mGetAgreementPresenter.get_single_type_agreement(1);
                    mMultipleFileHandle.setVisibility(View.GONE);
                    break;
                case R.id.search_agreement_layout:
                    // Search opens its own activity; the tab state here is untouched.
                    Intent intent = new Intent(mBaseActivity, SearchAgreementActivity.class);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public int initRootLayout() {
        return R.layout.fragment_file_manager;
    }

    @Override
    public void initView() {
        // Must run before the loop below, since it is what fills mItemList with the six tabs.
        findViewById();
        for (int i = 0; i < mItemList.size(); i++) {
            mItemList.get(i).setOnClickListener(mOnClickListener);
        }
        // Arguments override the default type. If the key is absent, Bundle.getInt yields 0, which
        // matches no tab in onResume, so no tab is clicked then.
        Bundle bundle = getArguments();
        if(bundle != null){
            mAgreementType = bundle.getInt("agreement_type");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shown on every resume, so returning from a detail or editor screen reloads counts and
        // list.
        ProgressDialogUtil.getInstance().show(mBaseActivity, "", "加载中...");
        mGetAgreementPresenter.get_all_agreement();
        // performClick goes through mOnClickListener, so a resume selects, stores the type and
        // fetches the list exactly as a user tap would.
        if (mAgreementType == 6) {
            mFirstLayoutBg.performClick();
        }else if(mAgreementType == 5){
            mSecondLayoutBg.performClick();
        }else if(mAgreementType == 3){
            mThirdLayoutBg.performClick();
        }else if(mAgreementType == 2){
            mFourthLayoutBg.performClick();
        }else if(mAgreementType == 4){
            mFifthLayoutBg.performClick();
        }else if(mAgreementType == 1){
            mSixthLayoutBg.performClick();
        }

        // Registered last and unregistered in onPause, so item events are only handled while the
        // fragment is resumed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onItemClickEventBus(String cntrtno) {
        if(mAgreementType == 1){
            Intent intent = new Intent(getActivity(),WriteAgreementInfoActivity.class);
            intent.putExtra("flag","2");
            intent.putExtra("cntrt_sn", cntrtno);
            startActivity(intent);
        }else{
            Intent intent = new Intent(getActivity(),AgreementInfoActivity.class);
            intent.putExtra("cntrt_sn", cntrtno);
            intent.putExtra("agreement_type", mAgreementType);
            startActivity(intent);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onItemLongPressEventBus(LongPressDraftEntity entity){
        if(mAgreementType == 1){
            AlertDialog.Builder builder = new AlertDialog.Builder(mBaseActivity);
            builder.setMessage("是否删除此草稿");
            builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The position is stored alongside the request so the DelAgreementBean branch
                    // of onSuccess knows which row to remove.
                    mGetAgreementPresenter.agreement_del(entity.getCntrtno());
                    delDraftPosition = entity.getPosition();
                }
            });
            builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Calls dismiss on a newly created dialog from the builder, not on the dialog
                    // argument passed to onClick.
                    builder.create().dismiss();
                }
            });
            builder.create().show();
        }
    }

    @Override
    public void onDestroy() {
        // findViewById only appends to these lists and never resets them; clearing here drops the
        // references to the destroyed views.
        super.onDestroy();
        mTopTextList.clear();
        mBottomTextList.clear();
        mItemList.clear();
    }

    @Override
    public void initDatas() {
        initRecycler();
    }

    private void findViewById() {
        // Looks up each tab's frame and its two labels in order, first to sixth, appending to the
        // three index-aligned lists; the search icon shares the tab click listener.
        mMultipleFileHandle = (TextView) rootView.findViewById(R.id.multiple_file_handle);
        mFirstLayoutBg = (FrameLayout) rootView.findViewById(R.id.first_layout_bg);
        mItemList.add(mFirstLayoutBg);
        mFirstItemTopText = (TextView) rootView.findViewById(R.id.first_item_top_text);
        mTopTextList.add(mFirstItemTopText);
        mFirstItemBottomText = (TextView) rootView.findViewById(R.id.first_item_bottom_text);
        mBottomTextList.add(mFirstItemBottomText);

        mSecondLayoutBg = (FrameLayout) rootView.findViewById(R.id.second_layout_bg);
        mItemList.add(mSecondLayoutBg);
        mSecondItemTopText = (TextView) rootView.findViewById(R.id.second_item_top_text);
        mTopTextList.add(mSecondItemTopText);
        mSecondItemBottomText = (TextView) rootView.findViewById(R.id.second_item_bottom_text);
        mBottomTextList.add(mSecondItemBottomText);

        mThirdLayoutBg = (FrameLayout) rootView.findViewById(R.id.third_layout_bg);
        mItemList.add(mThirdLayoutBg);
        mThirdItemTopText = (TextView) rootView.findViewById(R.id.third_item_top_text);
        mTopTextList.add(mThirdItemTopText);
        mThirdItemBottomText = (TextView) rootView.findViewById(R.id.third_item_bottom_text);
        mBottomTextList.add(mThirdItemBottomText);

        mFourthLayoutBg = (FrameLayout) rootView.findViewById(R.id.fourth_layout_bg);
        mItemList.add(mFourthLayoutBg);
        mFourthItemTopText = (TextView) rootView.findViewById(R.id.fourth_item_top_text);
        mTopTextList.add(mFourthItemTopText);
        mFourthItemBottomText = (TextView) rootView.findViewById(R.id.fourth_item_bottom_text);
        mBottomTextList.add(mFourthItemBottomText);

        mFifthLayoutBg = (FrameLayout) rootView.findViewById(R.id.fifth_layout_bg);
        mItemList.add(mFifthLayoutBg);
        mFifthItemTopText = (TextView) rootView.findViewById(R.id.fifth_item_top_text);
        mTopTextList.add(mFifthItemTopText);
        mFifthItemBottomText = (TextView) rootView.findViewById(R.id.fifth_item_bottom_text);
        mBottomTextList.add(mFifthItemBottomText);

        mSixthLayoutBg = (FrameLayout) rootView.findViewById(R.id.sixth_layout_bg);
        mItemList.add(mSixthLayoutBg);
        mSixthItemTopText = (TextView) rootView.findViewById(R.id.sixth_item_top_text);
        mTopTextList.add(mSixthItemTopText);
        mSixthItemBottomText = (TextView) rootView.findViewById(R.id.sixth_item_bottom_text);
        mBottomTextList.add(mSixthItemBottomText);

        mFileList = (RecyclerView) rootView.findViewById(R.id.file_list);
        mNoFileLayout = (RelativeLayout) rootView.findViewById(R.id.no_file_layout);
        mSearchAgreementLayout = (ImageView) rootView.findViewById(R.id.search_agreement_layout);
        mSearchAgreementLayout.setOnClickListener(mOnClickListener);
    }

    private void initRecycler() {
        // The layout manager is built with the application context, not the hosting activity.
        mManager = new LinearLayoutManager(MyApp.mContext);
        mManager.setOrientation(LinearLayoutManager.VERTICAL);
        mFileList.setLayoutManager(mManager);
        mFileManagerAdapter = new FileManagerAdapter(mTypeAgreementBeans);
        mFileList.setAdapter(mFileManagerAdapter);
    }

    /**
     * 设置item选中状态
     *
     * @param position 选中position
     */
    private void setItemSelect(int position) {
        // Fixed bound of 6 assumes findViewById added exactly six entries to each list. For
        // example, position 2 gives the third tab dark text and a tinted background, and resets
        // the other five to grey text on white.
        for (int i = 0; i < 6; i++) {
            if (position == i) {
                mTopTextList.get(i).setTextColor(getResources().getColor(R.color.color_717279));
                mBottomTextList.get(i).setTextColor(getResources().getColor(R.color.color_191F25));
                mItemList.get(i).setBackgroundColor(getResources().getColor(R.color.color_EEF8F5));
            } else {
                mTopTextList.get(i).setTextColor(getResources().getColor(R.color.color_BABCC2));
                mBottomTextList.get(i).setTextColor(getResources().getColor(R.color.color_BABCC2));
                mItemList.get(i).setBackgroundColor(getResources().getColor(R.color.color_FFFFFF));
            }
        }
    }
}
