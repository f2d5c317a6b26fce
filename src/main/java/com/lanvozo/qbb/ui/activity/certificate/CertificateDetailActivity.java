/*
 * Shows one certificate's details and a yes/no slider. initViews binds the views and one click
 * listener, and initDatas (which needs those views) reads the slider travel, titles the screen,
 * opens a progress dialog and asks CertificatePresenter for the certificate whose CaSn came in the
 * intent. The success callback fills every detail field, and both callbacks close the dialog. Taps
 * on Yes or No animate the slider. The two password links go to GDCAPresenter.checkLogin, and the
 * back text closes the screen.
 */
package com.lanvozo.qbb.ui.activity.certificate;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvozo.qbb.R;
import com.lanvozo.qbb.api.OnResultListener;
import com.lanvozo.qbb.api.bean.certificate.CertificateDetailBean;
import com.lanvozo.qbb.api.presenter.CertificatePresenter;
import com.lanvozo.qbb.api.presenter.gdca.GDCAPresenter;
import com.lanvozo.qbb.utils.ProgressDialogUtil;

import fy.gzc.baselibrary.ui.BaseActivity;

/**
 * 证书详情
 */
public class CertificateDetailActivity extends BaseActivity {

    /**
     * Slider travel in pixels, read from a dimension resource in initDatas. It stays 0 until then,
     * and half of it is the point where the slider's look flips.
     */
    private float VALUE_46_DP = 0;
    private TextView mYesText, mNoText, mChangeSignPwd, mForgetSignPwd;
    private TextView mSlideView;//滑块
    private View mSelectedOneBg;//被选中的的滑块布
    /**
     * Kept between slides so that a new slide can cancel the one before it.
     */
    private ValueAnimator animator;
    private TextView mLeftText, mCenterText, mCaName, mUserName, mDate, mIssuer, mCertificateNum, mIdNum, mSerialNum, mAlgorithmName;
    private RelativeLayout mIdNumLayout;
    /**
     * The callback expects objects[0] to be a CertificateDetailBean and fills each field from its
     * data.
     */
    private CertificatePresenter mCertificatePresenter = new CertificatePresenter(new OnResultListener() {
        @Override
        public void onSuccess(Object... objects) {
            // This closes the dialog opened in initDatas. The failure path closes it too.
            ProgressDialogUtil.getInstance().cancel();
            CertificateDetailBean bean = (CertificateDetailBean) objects[0];
            CertificateDetailBean.DataBean dataBean = bean.getData();
            mCaName.setText(dataBean.getTitle());
            mUserName.setText(dataBean.getUser_name());
            // The start and end dates are joined by 至 into one line.
            mDate.setText(dataBean.getStart_time() + "至" + dataBean.getEnd_time());
            mIssuer.setText(dataBean.getIssuer());
            mCertificateNum.setText(dataBean.getCa_no());
            String id_num_str = dataBean.getId_card();
            // A null or empty ID hides the whole row instead of showing a blank value.
            if (id_num_str != null && !id_num_str.equals("")) {
                mIdNumLayout.setVisibility(View.VISIBLE);
                // Keeps the first three and last three characters with a fixed run of thirteen
                // asterisks between them, whatever the length, so 123456789012345678 shows as
                // 123*************678. Both substrings need at least three characters.
                mIdNum.setText(id_num_str.substring(0, 3) + "*************" + id_num_str.substring(id_num_str.length() - 3, id_num_str.length()));
            } else {
                mIdNumLayout.setVisibility(View.GONE);
            }
            mSerialNum.setText(dataBean.getSerial_number());
            mAlgorithmName.setText(dataBean.getAlgorithm());
        }

        @Override
        public void onFail(String error) {
            ProgressDialogUtil.getInstance().cancel();
            Toast.makeText(mBaseActivity, error, Toast.LENGTH_SHORT).show();
        }
    });
    /**
     * Errors from checkLogin are shown as a toast. This presenter never touches the progress
     * dialog.
     */
    private GDCAPresenter mGDCAPresenter = new GDCAPresenter(new OnResultListener() {
        @Override
        public void onSuccess(Object... objects) {

        }

        @Override
        public void onFail(String error) {
            Toast.makeText(mBaseActivity, error, Toast.LENGTH_SHORT).show();
        }
    });
    private int CaSn;

    @Override
    public int initRootLayout() {
        return R.layout.activity_certificate_detail;
    }

    @Override
    public void initViews() {
        mYesText = (TextView) findViewById(R.id.yes_text);
        mNoText = (TextView) findViewById(R.id.no_text);
        mSlideView = (TextView) findViewById(R.id.slide_view);
        mSelectedOneBg = findViewById(R.id.selected_one_bg);
        mChangeSignPwd = (TextView) findViewById(R.id.change_sign_pwd);
        mForgetSignPwd = (TextView) findViewById(R.id.forget_sign_pwd);
        mLeftText = (TextView) findViewById(R.id.left_text);
        mCenterText = (TextView) findViewById(R.id.center_text);
        mCaName = (TextView) findViewById(R.id.ca_name);
        mUserName = (TextView) findViewById(R.id.user_name);
        mDate = (TextView) findViewById(R.id.date);
        mIssuer = (TextView) findViewById(R.id.issuer);
        mCertificateNum = (TextView) findViewById(R.id.certificate_num);
        mIdNum = (TextView) findViewById(R.id.id_num);
        mSerialNum = (TextView) findViewById(R.id.serial_num);
        mAlgorithmName = (TextView) findViewById(R.id.algorithm_name);
        mIdNumLayout = (RelativeLayout) findViewById(R.id.id_num_layout);
        mYesText.setOnClickListener(mOnClickListener);
        mNoText.setOnClickListener(mOnClickListener);
        mChangeSignPwd.setOnClickListener(mOnClickListener);
        mForgetSignPwd.setOnClickListener(mOnClickListener);
        mLeftText.setOnClickListener(mOnClickListener);
    }

    @Override
    public void initDatas() {
        VALUE_46_DP = getResources().getDimension(R.dimen.value_46_dp);
        mLeftText.setText("证书管理");
        mCenterText.setText("证书详情");
        // When the extra is absent this gives -1, which is passed to the request unchanged.
        CaSn = getIntent().getIntExtra("CaSn", -1);
        // The dialog stays up until one of CertificatePresenter's callbacks cancels it.
        ProgressDialogUtil.getInstance().show(this, "", "加载中...");
        mCertificatePresenter.get_certificate_detail(CaSn);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.no_text:
                    // Each slide starts from the slider's current translation, so a tap during a
                    // slide reverses it from where it stands instead of jumping. No goes to the
                    // full travel and Yes goes back to 0.
                    slideAnimation(mSlideView.getTranslationX(), VALUE_46_DP);
                    break;
                case R.id.yes_text:
                    slideAnimation(mSlideView.getTranslationX(), 0);
                    break;
                case R.id.change_sign_pwd:
                    // Both password links run the same login check and differ only in the number
                    // passed: 1 for change, 2 for forget.
                    mGDCAPresenter.checkLogin(1, mBaseActivity);
                    break;
                case R.id.forget_sign_pwd:
                    mGDCAPresenter.checkLogin(2, mBaseActivity);
                    break;
                case R.id.left_text:
                    finish();
                    break;
            }
        }
    };

    /**
     * Animates the slider's X translation from `from` to `to` over 200 ms and restyles it on every
     * frame.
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
                // The style follows position, not target. With a travel of 138 px, frames at 69 px
                // or more show No in gray, and frames below show Yes in green, so the look flips
                // halfway through the slide.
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
