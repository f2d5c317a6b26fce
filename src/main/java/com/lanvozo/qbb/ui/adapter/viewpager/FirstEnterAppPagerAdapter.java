/*
 * Serves a ViewPager from a fragment list the caller builds: page i is fragment i and the page
 * count is the list size. FragmentPagerAdapter asks getItem only for pages it has not yet created
 * and keeps them in the FragmentManager.
 */
package com.lanvozo.qbb.ui.adapter.viewpager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The intro pages, one fragment each, in list order.
 */
public class FirstEnterAppPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> mFragmentList;

    public FirstEnterAppPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        mFragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }
}
