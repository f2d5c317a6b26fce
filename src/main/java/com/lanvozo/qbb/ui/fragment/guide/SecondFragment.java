/*
 * Inflates this guide step and reports both buttons only as NextGuideBean events on the default
 * EventBus, leaving the reaction to whichever subscriber is registered. The fragment keeps no
 * state beyond its two views.
 */
package com.lanvozo.qbb.ui.fragment.guide;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvozo.qbb.R;
import com.lanvozo.qbb.bean.NextGuideBean;

import org.greenrobot.eventbus.EventBus;

/**
 * 第二步
 */

public class SecondFragment extends Fragment {

    private View mNext;
    private View mCancel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_second, container, false);
        mCancel = view.findViewById(R.id.cancel);
        mNext = view.findViewById(R.id.next);

        mNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 2 identifies this step; the third and fifth steps post 3 and 5.
                EventBus.getDefault().post(new NextGuideBean(2));
            }
        });

        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every step's cancel posts the same -1.
                EventBus.getDefault().post(new NextGuideBean(-1));
            }
        });

        return view;
    }
}
