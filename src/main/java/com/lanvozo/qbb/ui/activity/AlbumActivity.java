/*
 * Shows the device's photos in a four-column staggered grid and hands the user's picks back to the
 * caller. AlbumPresenter passes the path list to its success callback, which builds the adapter
 * from it and the screen width. While the screen is in the foreground, AlbumEventBusBean events
 * update the count label and replace mSelectedPhotoList. Tapping the right label returns that list
 * under "photo_list" with result code 8.
 */
package com.lanvozo.qbb.ui.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvozo.qbb.R;
import com.lanvozo.qbb.api.OnResultListener;
import com.lanvozo.qbb.api.presenter.AlbumPresenter;
import com.lanvozo.qbb.bean.eventbus.AlbumEventBusBean;
import com.lanvozo.qbb.ui.adapter.AlbumRecyclerAdapter;
import com.lanvozo.qbb.ui.app.MyApp;
import com.lanvozo.qbb.utils.GetPhoneHeightWidthUtils;

import fy.gzc.baselibrary.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AlbumActivity extends BaseActivity
{
    private TextView mLeftText, mCenterText, mRightText;
    private RecyclerView mRecyclerviewAlbum;

    private List<String> mPhotoPath = new ArrayList<>();
    private int width;
    /**
     * Emptied and refilled by each selection event, so it always matches the latest event; if no
     * event arrived, the confirm tap returns an empty list.
     */
    private ArrayList<String> mSelectedPhotoList = new ArrayList<>();
    private AlbumRecyclerAdapter mAlbumRecyclerAdapter;

    @Override
    public int initRootLayout()
    {
        return R.layout.activity_album;
    }

    @Override
    public void initViews()
    {
        mRecyclerviewAlbum = findViewById(R.id.recyclerview_album);
        mLeftText = findViewById(R.id.left_text);
        mCenterText = findViewById(R.id.center_text);
        mRightText = findViewById(R.id.right_text);
        // Stored here and passed to the adapter only later, when the photo list arrives in the
        // presenter callback.
        width = GetPhoneHeightWidthUtils.getPhoneWidth(MyApp.mContext);
    }

    @Override
    public void initDatas()
    {

        mLeftText.setText("返回");
        mCenterText.setText("照片");
        mRightText.setVisibility(View.VISIBLE);
        // The counter starts at 0 of 3 until the first selection event rewrites it.
        mRightText.setText("确定(0/3)");

        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerviewAlbum.setLayoutManager(staggeredGridLayoutManager);

        new AlbumPresenter(new OnResultListener()
        {
            @Override
            public void onSuccess(Object... objects)
            {
                // The path list is the second callback argument; objects[0] is not read here.
                mPhotoPath = (List<String>) objects[1];
                mAlbumRecyclerAdapter = new AlbumRecyclerAdapter(mPhotoPath, MyApp.mContext,width);
                mRecyclerviewAlbum.setAdapter(mAlbumRecyclerAdapter);
            }

            @Override
            public void onFail(String error)
            {
                Toast.makeText(mBaseActivity, "获取相册数据失败", Toast.LENGTH_SHORT).show();
            }
        });

        mRightText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent();
                intent.putStringArrayListExtra("photo_list", mSelectedPhotoList);
                // The caller must match result code 8, not RESULT_OK, to read "photo_list".
                setResult(8, intent);
                finish();
            }
        });
        mLeftText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });

    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Registered only while resumed and paired with the unregister in onPause, so events
        // posted while this screen is paused are not delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so the label can be changed directly; an event with count 2
     * shows 2/3.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(AlbumEventBusBean event)
    {
        mRightText.setText("确定(" + event.getPic_count() + "/3)");
        mSelectedPhotoList.clear();
        mSelectedPhotoList.addAll(event.getPicList());
    }
}
