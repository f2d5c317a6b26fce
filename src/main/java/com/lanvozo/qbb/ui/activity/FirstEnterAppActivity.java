/*
 * Shows three introduction fragments in a swipeable ViewPager when the app is opened for the first
 * time. The fragments are created with the activity, collected into a list, and handed to
 * FirstEnterAppPagerAdapter in that order.
 */
package com.lanvozo.qbb.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.lanvozo.qbb.R;
import com.lanvozo.qbb.ui.adapter.viewpager.FirstEnterAppPagerAdapter;
import com.lanvozo.qbb.ui.fragment.first_enter.FirstEnterFragment1;
import com.lanvozo.qbb.ui.fragment.first_enter.FirstEnterFragment2;
import com.lanvozo.qbb.ui.fragment.first_enter.FirstEnterFragment3;

import fy.gzc.baselibrary.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class FirstEnterAppActivity extends BaseActivity
{

    private ViewPager mViewPager;
    private FirstEnterFragment1 mFirstEnterFragment1 = new FirstEnterFragment1();
    private FirstEnterFragment2 mFirstEnterFragment2 = new FirstEnterFragment2();
    private FirstEnterFragment3 mFirstEnterFragment3 = new FirstEnterFragment3();
    private FirstEnterAppPagerAdapter mFirstEnterAppPagerAdapter;

    private List<Fragment> mFragmentList = new ArrayList<>();

    @Override
    public int initRootLayout()
    {
        return R.layout.activity_first_enter_app;
    }

    @Override
    public void initViews()
    {
        // The add order sets the swipe order. The list has to be filled before initDatas builds
        // the adapter from it.
        mFragmentList.add(mFirstEnterFragment1);
        mFragmentList.add(mFirstEnterFragment2);
        mFragmentList.add(mFirstEnterFragment3);
        mViewPager = findViewById(R.id.view_pager);
    }

    @Override
    public void initDatas()
    {
        // Assigns a field that is not declared in this class, so it comes from BaseActivity.
        mFragmentManager = getSupportFragmentManager();
        mFirstEnterAppPagerAdapter = new FirstEnterAppPagerAdapter(mFragmentManager,mFragmentList);
        mViewPager.setAdapter(mFirstEnterAppPagerAdapter);
    }

}
