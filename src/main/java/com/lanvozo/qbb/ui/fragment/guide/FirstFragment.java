/*
 * First guide page: its next and cancel views publish NextGuideBean events on the default
 * EventBus, so this fragment never switches pages itself and the reaction belongs to whatever
 * subscribes. The screen height is read at view creation for resetView, which builds a
 * horizontally centred 170 by 25 layout for the next view with a top margin chosen by that height.
 */
package com.lanvozo.qbb.ui.fragment.guide;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanvozo.qbb.R;
import com.lanvozo.qbb.bean.NextGuideBean;
import com.lanvozo.qbb.ui.app.MyApp;
import com.lanvozo.qbb.utils.DensityUtil;
import com.lanvozo.qbb.utils.GetPhoneHeightWidthUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 引导页
 */

public class FirstFragment extends Fragment{

    private View mNext;
    private ImageView mCancel;
    private float phone_h;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        phone_h = GetPhoneHeightWidthUtils.getPhoneHeight(MyApp.mContext);

        View view = inflater.inflate(R.layout.fragment_first, container, false);
        mNext = view.findViewById(R.id.next);
        mCancel = (ImageView) view.findViewById(R.id.cancel);
        mNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Posts 1 as the step value; the later pages post 4 and 0 from their next views.
                EventBus.getDefault().post(new NextGuideBean(1));
            }
        });

        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // -1 is the value each cancel view in these guide pages posts.
                EventBus.getDefault().post(new NextGuideBean(-1));
            }
        });

        return view;
    }

    private void resetView() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtil.dip2px(170), DensityUtil.dip2px(25));
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        // Heights of 1920 or more get a 32 top margin and smaller ones 24, so 1920 takes the first
        // branch and 1280 the second; both values go through dip2px.
        if (phone_h >= 1920) {
            layoutParams.setMargins(0, DensityUtil.dip2px(32), 0, 0);
        } else if (phone_h < 1920) {
            layoutParams.setMargins(0, DensityUtil.dip2px(24), 0, 0);
        }

        mNext.setLayoutParams(layoutParams);
    }
}
