/*
 * A yes/no choice drives the screen: a sliding thumb animates between two positions, an apply
 * section is shown or hidden, and the price text changes. Clicks route through one listener. No
 * hides the section, slides to the full travel and shows ¥200, and Yes shows it, slides back to 0
 * and shows ¥220. The back text closes the screen. Visibility and price change at once, and only
 * the thumb animates, over 200 ms.
 */
package com.lanvozo.qbb.ui.activity.certificate;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvozo.qbb.R;

import fy.gzc.baselibrary.ui.BaseActivity;

/**
 * 出证
 */
public class ChuZhengActivity extends BaseActivity {

    private TextView mYesText, mNoText;
    private TextView mSlideView;//滑块
    private View mSelectedOneBg;//被选中的的滑块布
    /**
     * Slider travel in pixels, set in initDatas. Before that, a No tap would slide to 0.
     */
    private float VALUE_46_DP = 0;
    private TextView mLeftText, mCenterText;
    private LinearLayout mIsApplyLayout;
    private TextView mMoney, mPay;
    /**
     * Held so that a later tap can cancel a slide still in progress.
     */
    private ValueAnimator animator;

    @Override
    public int initRootLayout() {
        return R.layout.activity_chu_zheng;
    }

    @Override
    public void initViews() {
        mYesText = (TextView) findViewById(R.id.yes_text);
        mNoText = (TextView) findViewById(R.id.no_text);
        mSlideView = (TextView) findViewById(R.id.slide_view);
        mSelectedOneBg = findViewById(R.id.selected_one_bg);
        mLeftText = (TextView) findViewById(R.id.left_text);
        mCenterText = (TextView) findViewById(R.id.center_text);
        mIsApplyLayout = (LinearLayout) findViewById(R.id.is_apply_layout);
        mMoney = (TextView) findViewById(R.id.money);
        mPay = (TextView) findViewById(R.id.pay);
        mLeftText.setOnClickListener(mClickListener);
        mCenterText.setOnClickListener(mClickListener);
        mPay.setOnClickListener(mClickListener);
        mYesText.setOnClickListener(mClickListener);
        mNoText.setOnClickListener(mClickListener);
    }

    @Override
    public void initDatas() {
        VALUE_46_DP = getResources().getDimension(R.dimen.value_46_dp);
        mLeftText.setText("返回");
        mCenterText.setText("出证");
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.left_text:
                    finish();
                    break;
                case R.id.no_text:
                    mIsApplyLayout.setVisibility(View.GONE);
                    // The slide starts from the thumb's current translation, so repeated taps
                    // carry on smoothly from wherever it is.
                    slideAnimation(mSlideView.getTranslationX(), VALUE_46_DP);
                    mMoney.setText("¥200");
                    break;
                case R.id.yes_text:
                    mIsApplyLayout.setVisibility(View.VISIBLE);
                    slideAnimation(mSlideView.getTranslationX(), 0);
                    // The price is set straight away, before the thumb finishes moving.
                    mMoney.setText("¥220");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The same slide as on the detail screen: the translation animates over 200 ms, and the label
     * and colors are picked by position on each frame.
     */
    private void slideAnimation(float from, float to) {
        mSlideView.clearAnimation();
        // a slide still running stops where it is, so only the new one moves the slider
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(from, to);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (Float) animation.getAnimatedValue();
                mSlideView.setTranslationX(progress);// 设置translate的偏移量
                // With a travel of 138 px, frames at 69 px or more show No in gray, and frames
                // below show Yes in green, so a slide changes style halfway.
                if (progress >= VALUE_46_DP / 2) {
                    mSlideView.setText(getResources().getString(R.string.no));
                    mSlideView.setBackgroundColor(getResources().getColor(R.color.color_CFCFCF));
                    mSelectedOneBg.setBackground(getResources().getDrawable(R.drawable.solid_trans_corners_4_stroke_gray));
                } else {
                    mSlideView.setText(getResources().getString(R.string.yes));
                    mSlideView.setBackgroundColor(getResources().getColor(R.color.color_10C786));
                    mSelectedOneBg.setBackground(getResources().getDrawable(R.drawable.solid_trans_corners_4_stroke_green));
                }
            }
        });
        animator.setDuration(200).start();
    }
}
