/*
 * Fourth guide page: next posts NextGuideBean(4) and cancel posts NextGuideBean(-1) on the default
 * EventBus. After wiring the listeners, onCreateView calls resetView, which reads phone_h, so the
 * height is fetched before inflation. resetView replaces the next view's layout params with a 170
 * by 64 box offset from the top left.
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
 * 第四步
 */

public class FourthFragment extends Fragment {

    private View mCancel;
    private View mNext;
    private float phone_h;
    private float phone_w;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        phone_h = GetPhoneHeightWidthUtils.getPhoneHeight(MyApp.mContext);
        phone_w = GetPhoneHeightWidthUtils.getPhoneWidth(MyApp.mContext);

        View view = inflater.inflate(R.layout.fragment_fourth, container, false);
        mCancel = view.findViewById(R.id.cancel);
        mNext = view.findViewById(R.id.next);

        mNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new NextGuideBean(4));
            }
        });

        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new NextGuideBean(-1));
            }
        });

        // Must run after mNext is found, since resetView sets its layout params directly.
        resetView();

        return view;
    }

    private void resetView() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtil.dip2px(170), DensityUtil.dip2px(64));
        // At a height of 1920 or more the box sits 36 from the left and 300 down, below that 32
        // and 255, each scaled by dip2px.
        if (phone_h >= 1920) {
            layoutParams.setMargins(DensityUtil.dip2px(36), DensityUtil.dip2px(300), 0, 0);
        } else if (phone_h < 1920) {
            layoutParams.setMargins(DensityUtil.dip2px(32), DensityUtil.dip2px(255), 0, 0);
        }
        // The new params carry no rules from the layout file, so only these margins place the
        // view.
        mNext.setLayoutParams(layoutParams);
    }
}
