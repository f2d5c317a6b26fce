/*
 * Runs a six-page guide in a NoScrollViewPager that is moved by events rather than by the user.
 * The fragments are created with the activity and handed to ExperiencePagerAdapter in a fixed
 * order. While resumed, NextGuideBean events either select a page by index or, with position -1,
 * close the screen.
 */
package com.lanvozo.qbb.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.lanvozo.qbb.R;
import com.lanvozo.qbb.bean.NextGuideBean;
import com.lanvozo.qbb.ui.adapter.viewpager.ExperiencePagerAdapter;
import com.lanvozo.qbb.ui.fragment.guide.FifthFragment;
import com.lanvozo.qbb.ui.fragment.guide.FirstFragment;
import com.lanvozo.qbb.ui.fragment.guide.FourthFragment;
import com.lanvozo.qbb.ui.fragment.guide.SecondFragment;
import com.lanvozo.qbb.ui.fragment.guide.SixthFragment;
import com.lanvozo.qbb.ui.fragment.guide.ThirdFragment;
import com.lanvozo.qbb.view.NoScrollViewPager;

import fy.gzc.baselibrary.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ExperienceActivity extends BaseActivity
{
    private NoScrollViewPager mExperienceViewpager;
    private FragmentManager mFragmentManager;
    private ExperiencePagerAdapter mExperiencePagerAdapter;

    private FirstFragment mFirstFragment = new FirstFragment();
    private SecondFragment mSecondFragment = new SecondFragment();
    private ThirdFragment mThirdFragment = new ThirdFragment();
    private FourthFragment mFourthFragment = new FourthFragment();
    private FifthFragment mFifthFragment = new FifthFragment();
    private SixthFragment mSixthFragment = new SixthFragment();

    /**
     * List order defines the page indices that NextGuideBean positions refer to: 0 is the first
     * fragment and 5 the sixth.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();

    @Override
    public int initRootLayout()
    {
        return R.layout.activity_experience;
    }

    @Override
    public void initViews()
    {
        mExperienceViewpager = (NoScrollViewPager) findViewById(R.id.experience_viewpager);
    }

    @Override
    public void initDatas()
    {
        mFragmentList.add(mFirstFragment);
        mFragmentList.add(mSecondFragment);
        mFragmentList.add(mThirdFragment);
        mFragmentList.add(mFourthFragment);
        mFragmentList.add(mFifthFragment);
        mFragmentList.add(mSixthFragment);

        mFragmentManager = getSupportFragmentManager();
        mExperiencePagerAdapter = new ExperiencePagerAdapter(mFragmentManager, mFragmentList);
        mExperienceViewpager.setAdapter(mExperiencePagerAdapter);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Registered only between onResume and onPause, so page changes are handled only while
        // this screen is in front.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNext(NextGuideBean bean)
    {
        // -1 means close the guide; any other value is used directly as a page index into the six
        // pages.
        if (bean.getPosition() != -1){
            mExperienceViewpager.setCurrentItem(bean.getPosition());
        }else{
            finish();
        }
    }


}
