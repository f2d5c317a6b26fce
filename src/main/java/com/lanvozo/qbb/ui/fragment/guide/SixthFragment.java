/*
 * Sixth guide page: cancel posts NextGuideBean(-1) and next posts NextGuideBean(0) on the default
 * EventBus. resetView then replaces the next view's layout with a horizontally centred 110 by 40
 * box whose top margin depends on the screen height read at the start of onCreateView.
 */
package com.lanvozo.qbb.ui.fragment.guide;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lanvozo.qbb.R;
import com.lanvozo.qbb.bean.NextGuideBean;
import com.lanvozo.qbb.ui.app.MyApp;
import com.lanvozo.qbb.utils.DensityUtil;
import com.lanvozo.qbb.utils.GetPhoneHeightWidthUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 第六步
 */

public class SixthFragment extends Fragment {

    private View mNext;
    private View mCancel;
    private float phone_h;
    private float phone_w;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        phone_h = GetPhoneHeightWidthUtils.getPhoneHeight(MyApp.mContext);
        phone_w = GetPhoneHeightWidthUtils.getPhoneWidth(MyApp.mContext);
        View view = inflater.inflate(R.layout.fragment_sixth, container, false);
        mCancel = view.findViewById(R.id.cancel);
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new NextGuideBean(-1));
            }
        });
        mNext = view.findViewById(R.id.next);
        mNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Posts 0 rather than a step number, unlike the next views of the earlier pages.
                EventBus.getDefault().post(new NextGuideBean(0));
            }
        });

        // Runs once per view creation, after mNext is assigned and phone_h is set.
        resetView();

        return view;
    }

    private void resetView() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtil.dip2px(110), DensityUtil.dip2px(40));
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Unlike the fourth page, taller screens get the smaller margin here: 340 at 1920 or more,
        // 380 below, both scaled by dip2px.
        if (phone_h >= 1920) {
            layoutParams.setMargins(0, DensityUtil.dip2px(340), 0, 0);
        } else if (phone_h < 1920) {
            layoutParams.setMargins(0, DensityUtil.dip2px(380), 0, 0);
        }
        // Replacing the params discards placement from the layout file, keeping only the centring
        // rule and margin set here.
        mNext.setLayoutParams(layoutParams);
    }
}
