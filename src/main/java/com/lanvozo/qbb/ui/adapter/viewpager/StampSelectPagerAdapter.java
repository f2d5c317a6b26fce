/*
 * Creates one ImageView per page when the pager asks for it and loads the stamp picture into it
 * with Glide, using a URL built from that stamp's OSS key. The view is removed when the page is
 * dropped. The view itself is the page's key object, which is why isViewFromObject compares
 * identity.
 */
package com.lanvozo.qbb.ui.adapter.viewpager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lanvozo.qbb.api.bean.MyStampsBean;
import com.lanvozo.qbb.ui.app.MyApp;
import com.branerio.sdk.facesign.utils.ServerAddress;

import java.util.List;

/**
 * One stamp image per page, to pick the stamp to sign with.
 */
public class StampSelectPagerAdapter extends PagerAdapter {

    private List<MyStampsBean.DataBean> mDataBeans;

    public StampSelectPagerAdapter(List<MyStampsBean.DataBean> dataBeans) {
        mDataBeans = dataBeans;
    }

    @Override
    public int getCount() {
        return mDataBeans.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The pager does not add page views itself, so the view is added here before loading
        // starts.
        container.addView(imageView);
        Glide.with(MyApp.mContext).load(ServerAddress.of("http://stamp-images.example/"
                + mDataBeans.get(position).getStpOssKey())).into(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Undoes the addView above for pages the pager discards.
        container.removeView((View) object);
    }
}
