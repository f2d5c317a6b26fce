package com.lanvozo.qbb.ui.adapter.viewpager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * The experience guide's pages, one fragment each, in list order: the same pager as the intro's.
 */
public class ExperiencePagerAdapter extends FirstEnterAppPagerAdapter {

    public ExperiencePagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm, fragmentList);
    }
}
