/*
 * Lets the user place one stamp box per signer on a PDF agreement, keep those boxes fixed to the
 * pages while the PDF scrolls and zooms, submit their page positions, and then, if the current
 * user must sign now, pick a verified stamp and sign. Tapping a signer in the horizontal list
 * creates a draggable SignatureView over the PDF. On release the view is clamped onto a page and
 * its corners are recomputed from the shared scroll offsets, zoom and page size. The PDF's offset
 * callback rescales and moves every placed view, so mXOffset, mYOffset and mZoom hold the latest
 * reported values that all position maths reads. The sign button submits the corners as JSON, and
 * its response leads to one of three ViewStub panels; the last panel runs the file-hash,
 * certificate and signed-hash requests in that order.
 */
package com.lanvozo.qbb.ui.activity.agreement;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvozo.qbb.R;
import com.lanvozo.qbb.api.OnResultListener;
import com.lanvozo.qbb.api.bean.MyStampsBean;
import com.lanvozo.qbb.api.bean.agreement.FileHashBean;
import com.lanvozo.qbb.api.bean.agreement.WriteAgreementInfoBean;
import com.lanvozo.qbb.api.presenter.StampsPresenter;
import com.lanvozo.qbb.api.presenter.agreement.GetAgreementPresenter;
import com.lanvozo.qbb.api.presenter.agreement.SendSignedFileHashPresenter;
import com.lanvozo.qbb.api.presenter.gdca.GDCAPresenter;
import com.lanvozo.qbb.ui.activity.MainActivity;
import com.lanvozo.qbb.ui.adapter.agreement.SignPeopleAdapter2;
import com.lanvozo.qbb.ui.adapter.viewpager.StampSelectPagerAdapter;
import com.lanvozo.qbb.ui.app.MyApp;
import com.lanvozo.qbb.utils.DensityUtil;
import com.lanvozo.qbb.utils.SharedPrefrencesUtil;
import com.lanvozo.qbb.utils.UnlockDatasUtils;
import com.lanvozo.qbb.view.SignatureView;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageOffsetListener;

import fy.gzc.baselibrary.manager.ActivityManager;
import fy.gzc.baselibrary.ui.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SignAgreementActivity extends BaseActivity {
    private TextView mLeftText;

    private TextView mCenterText;

    private RelativeLayout mParentLayout;

    private PDFView mPdfView;

    private LinearLayoutManager mManager;

    private RecyclerView mSignPeopleListview;

    private SignPeopleAdapter2 mSignPeopleAdapter2;

    private View mStampSelectView;

    private ImageView mToLeftImageview;

    private ViewPager mStampViewpager;

    private StampSelectPagerAdapter mStampSelectPagerAdapter;

    private ImageView mStampCancel;

    private ImageView mToRightImageview;

    private TextView mDetermine;

    private ViewStub mViewStub1;
    private ViewStub mViewStub2;
    private ViewStub mViewStub3;

    private View mHasMeView;
    private TextView mCancel;
    private TextView mHasMeDetermine;

    private View mNoMeView;
    private TextView mNoMeDetermine;

    private TextView mSign;

    private List<WriteAgreementInfoBean.DataBean> signPeopleList;

    private List<SignatureView> mSignatureViews;

    /**
     * Unscaled width of the stamp box in pixels; every use multiplies it by mZoom, and the
     * clamping and corner maths treat the box as this wide.
     */
    private static final float STAMP_WIDTH = 173f;

    /**
     * Unscaled stamp box height, likewise multiplied by mZoom wherever the box's bottom edge or
     * corner height is computed.
     */
    private static final float STAMP_HEIGHT = 144f;

    private float mScale;

    /**
     * Ten dp in pixels, taken as the gap between a SignatureView's top and the top of its stamp
     * box; it is scaled by mZoom before being added to the view's y.
     */
    private static final float DP_10 = DensityUtil.dip2px(10);

    private static final float DP_64 = DensityUtil.dip2px(64);

    /**
     * 滚动时的偏移值
     */
    private float mXOffset;
    /**
     * Together with mXOffset, this is the screen position of the document's top-left corner as
     * last reported by onPageOffset. Subtracting the two from a view's x and y gives its position
     * inside the document at the current zoom.
     */
    private float mYOffset;

    /**
     * Refreshed from the PDF view on every signer tap; mPageHeight feeds only the provisional page
     * number of a new stamp.
     */
    private float mPageWidth;
    private float mPageHeight;

    /**
     * Page size captured when loading completes and treated as the size at zoom 1; every use
     * multiplies it by mZoom. Both are 0 until the load callback runs.
     */
    private float OptimalPageWidth;
    private float OptimalPageHeight;

    /**
     * Gap between stacked pages, set to 10dp on each signer tap; it is 0 until the first tap,
     * which comes before any stamp exists to be clamped.
     */
    private float mPageInterval;

    /**
     * Zoom seen by the last offset callback, starting at 1. Comparing it with the new zoom tells
     * the callback whether to rescale stamps or only shift them.
     */
    private float mZoom = 1;

    /**
     * Raw screen coordinates of the finger at ACTION_DOWN on a stamp; each ACTION_MOVE translates
     * the stamp by the distance from here.
     */
    private float mFingerFirstStartX;
    private float mFingerFirstStartY;

    /**
     * 第二根手指按下的坐标
     */
    private float mFingerSecondStartX = -5000f;
    private float mFingerSecondStartY = -5000f;
    private float mPointStartDistance;
    private float mPointChangeDistance;
    private int mPointCount;

    private File mFile;

    private GetAgreementPresenter mGetAgreementPresenter = new GetAgreementPresenter(new OnResultListener() {
        @Override
        public void onSuccess(Object... objects) {
        }

        @Override
        public void onFail(String error) {
            Toast.makeText(mBaseActivity, error, Toast.LENGTH_SHORT).show();
        }
    });

    /**
     * Built at the end of stampSelectLayout. It is called only from the certificate callback
     * started by that panel's confirm button, so it exists by then.
     */
    private SendSignedFileHashPresenter mSendSignedFileHashPresenter;

    private String mFilePath;

    /**
     * Key returned with the file hash; it is saved with cntrt_no while the certificate step runs
     * and is sent back with the signed hash.
     */
    private String cntrt_key;
    private String cntrt_no;

    @Override
    public int initRootLayout() {
        // Registers the activity with the base library's activity manager before the layout id is
        // handed to the base class.
        ActivityManager.OnCreateActivity(this);
        return R.layout.activity_sign_agreement;
    }

    @Override
    public void initViews() {
        mLeftText = (TextView) findViewById(R.id.left_text);
        mCenterText = (TextView) findViewById(R.id.center_text);
        mParentLayout = (RelativeLayout) findViewById(R.id.parent_layout);
        mPdfView = (PDFView) findViewById(R.id.pdfView);
        mSignPeopleListview = (RecyclerView) findViewById(R.id.sign_people_listview);
        mSign = (TextView) findViewById(R.id.sign);
        mViewStub1 = (ViewStub) findViewById(R.id.viewStub1);
        mViewStub2 = (ViewStub) findViewById(R.id.viewStub2);
        mViewStub3 = (ViewStub) findViewById(R.id.viewStub3);
    }

    /**
     * Value of the is_order extra, -1 when absent; 1 means ordered signing, where only the first
     * listed signer is compared with the current user.
     */
    private int isOrder = -1;

    @Override
    public void initDatas() {
        mCenterText.setText("签署位置设置");
        signPeopleList = (List<WriteAgreementInfoBean.DataBean>) getIntent().getSerializableExtra("contacts_selected");
        mFilePath = getIntent().getStringExtra("file_path");
        cntrt_no = getIntent().getStringExtra("cntrt_no");
        isOrder = getIntent().getIntExtra("is_order", -1);
        mFile = new File(mFilePath);

        // Created before load() because the offset callback iterates this list.
        mSignatureViews = new ArrayList<>();
        mPdfView.fromFile(mFile)
                .enableSwipe(true)
                .swipeHorizontal(false)
                .enableDoubletap(true)
                .defaultPage(0)
                .onPageOffset(new OnPageOffsetListener() {
                    @Override
                    public void onPageOffseted(float xoffset, float yoffset, float zoom) {

                        mXOffset = xoffset;
                        mYOffset = yoffset;

                        if (mSignatureViews.size() != 0 ) {
                            for (int i=0;i<mSignatureViews.size();i++) {
                                SignatureView signatureView = mSignatureViews.get(i);
                                if (mZoom == zoom) {
                                    signatureView.setX_my(signatureView.getBeginX1() + xoffset);
                                    signatureView.setY_my(signatureView.getBeginY1() + yoffset);
                                } else {
                                    signatureView.setX_my(signatureView.getBeginX() * zoom + xoffset);
                                    signatureView.setY_my(signatureView.getBeginY() * zoom + yoffset);
                                    signatureView.setBeginX1(signatureView.getBeginX() * zoom);
                                    signatureView.setBeginY1(signatureView.getBeginY() * zoom);
                                }

                                // A pivot of 0 makes scaling grow from the top-left, so the view's
                                // x and y stay the stamp's anchor. StartX/StartY then hold the new
                                // translation so the next drag starts from here.
                                signatureView.setX(signatureView.getX_my());
                                signatureView.setY(signatureView.getY_my());
                                signatureView.setPivotX(0f);
                                signatureView.setPivotY(0f);
                                signatureView.setScaleX(signatureView.getMy_scale() * zoom);
                                signatureView.setScaleY(signatureView.getMy_scale() * zoom);
                                signatureView.setStartX(signatureView.getTranslationX());
                                signatureView.setStartY(signatureView.getTranslationY());

                                // mZoom changes only after the last view, so every view in this
                                // pass compares against the previous zoom; with no stamps it is
                                // updated directly below.
                                if (i == mSignatureViews.size()-1) {
                                    mZoom = zoom;
                                }
                            }
                        } else {
                            mZoom = zoom;
                        }

                    }
                })
                .onLoad(new OnLoadCompleteListener() {
                    @Override
                    public void loadComplete(int nbPages) {
                        OptimalPageHeight = mPdfView.getOptimalPageHeight();
                        OptimalPageWidth = mPdfView.getOptimalPageWidth();
                    }

                })
                .enableAnnotationRendering(false)
                .password(null)
                .spacing(10)
                .scrollHandle(null)
                .load();

        initRecyclerView();

        mSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Boolean> isAllContainList = new ArrayList<>();
                for (WriteAgreementInfoBean.DataBean dataBean : signPeopleList) {
                    boolean isContain = false;
                    for (SignatureView signatureView : mSignatureViews) {
                        if (dataBean.getSigner_name().equals(signatureView.getName())) {
                            isContain = true;
                            break;
                        }
                    }
                    isAllContainList.add(isContain);
                }

                for (Boolean isAllContain : isAllContainList) {
                    if (!isAllContain) {
                        Toast.makeText(mBaseActivity, "请添加所有签署人签章", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                // Submits the stamp corners as JSON with the contract number; only the success of
                // this call decides which panel to show, and its payload is not read.
                new GetAgreementPresenter(new OnResultListener() {
                    @Override
                    public void onSuccess(Object... objects) {
                        // 判断自己是否在签署人中
                        boolean is_has_me = false;
                        // Current user's serial from preferences, 0 when missing; in unordered
                        // mode it is compared as text with each stamp's signer serial.
                        int my_sn = (int) SharedPrefrencesUtil.getInstance().getData("user_info", "user_sn", 0);
                        // In order, only the first signer signs now.
                        if (isOrder == 1) {
                            if (my_sn == signPeopleList.get(0).getSigner_sn()) {
                                is_has_me = true;
                            }
                        } else {
                            for (SignatureView signatureView : mSignatureViews) {
                                if (String.valueOf(my_sn).equals(signatureView.getSignerSn())) {
                                    is_has_me = true;
                                }
                            }
                        }

                        if (is_has_me) {
                            has_me();
                        } else {
                            no_me();
                        }


                    }

                    @Override
                    public void onFail(String error) {
                        Toast.makeText(mBaseActivity, error, Toast.LENGTH_SHORT).show();
                    }
                }).start(generateJsonString(), cntrt_no);

            }
        });

        mLeftText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SignAgreementActivity.this.finish();
            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered only while resumed, so delStamp receives events only then; onPause undoes it,
        // keeping register and unregister paired.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    private void initRecyclerView() {
        // Each tap on a signer adds a new stamp for that signer, so tapping twice places two
        // stamps; the stamp key, name and serial are copied from the tapped entry.
        mManager = new LinearLayoutManager(MyApp.mContext);
        mManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mSignPeopleAdapter2 = new SignPeopleAdapter2(signPeopleList, new SignPeopleAdapter2.ItemClickListener() {
            @Override
            public void onItemClick(WriteAgreementInfoBean.DataBean dataBean) {
                mPageHeight = mPdfView.getOptimalPageHeight();
                mPageWidth = mPdfView.getOptimalPageWidth();
                mPageInterval = DensityUtil.dip2px(10);

                SignatureView signatureView = new SignatureView(SignAgreementActivity.this);
                signatureView.setStampImageview(dataBean.getStamp_key());
                signatureView.setName(dataBean.getSigner_name());

                signatureView.setSignerSn(String.valueOf(dataBean.getSigner_sn()));

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT
                );
                // The new view starts centred in the parent layout, over whatever part of the PDF
                // is showing.
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                signatureView.setLayoutParams(layoutParams);

                mParentLayout.addView(signatureView);

                // Provisional page from the current scroll and page height; resetSignViewPosition
                // recomputes it once the view has been laid out.
                signatureView.setPage((int) ((-mPdfView.getCurrentYOffset() + signatureView.getBeginY())/(mPageHeight + mPageInterval)));

                // Scales around the top-left at the current zoom, matching how the offset callback
                // scales stamps.
                signatureView.setPivotX(0);
                signatureView.setPivotY(0);
                signatureView.setScaleX(mZoom);
                signatureView.setScaleY(mZoom);

                // Deferred until after layout, when getLeft and getTop hold the centred position.
                // Example: left 300, x offset -100 and zoom 2 give beginX1 400 and beginX 200.
                signatureView.post(new Runnable() {
                    @Override
                    public void run() {
                        signatureView.setBeginX((signatureView.getLeft() - mPdfView.getCurrentXOffset())/ mZoom);
                        signatureView.setBeginX1(signatureView.getLeft() - mPdfView.getCurrentXOffset());
                        signatureView.setBeginY((signatureView.getTop() - mPdfView.getCurrentYOffset()) / mZoom);
                        signatureView.setBeginY1(signatureView.getTop() - mPdfView.getCurrentYOffset());

                        resetSignViewPosition(signatureView);
                    }
                });

                // Returning true consumes every touch on the stamp, so the PDF underneath does not
                // react. DOWN records the finger; MOVE sets the translation to the stored start
                // plus the finger's travel. UP stores the new translation, clamps the box onto a
                // page (vertical first), stores the clamped translation and recomputes the
                // corners.
                signatureView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                mFingerFirstStartX = event.getRawX();
                                mFingerFirstStartY = event.getRawY();
                                break;
                            case MotionEvent.ACTION_MOVE:
                                stampTranslateX(signatureView, event.getRawX() - mFingerFirstStartX);
                                stampTranslateY(signatureView, event.getRawY() - mFingerFirstStartY);
                                break;
                            case MotionEvent.ACTION_UP:
                                signatureView.setStartX(signatureView.getTranslationX());
                                signatureView.setStartY(signatureView.getTranslationY());
                                signatureViewOnPdfY(signatureView);
                                signatureViewOnPdfX(signatureView);
                                // Stored again because the clamps may have moved the view;
                                // otherwise the next drag would start from the unclamped spot.
                                signatureView.setStartX(signatureView.getTranslationX());
                                signatureView.setStartY(signatureView.getTranslationY());

                                setSignatureViewDatas(signatureView);
                                break;
                            default:
                                break;
                        }
                        return true;
                    }
                });
                // Added to the list that both the offset callback and the sign check iterate.
                mSignatureViews.add(signatureView);
            }
        });
        mSignPeopleListview.setLayoutManager(mManager);
        mSignPeopleListview.setAdapter(mSignPeopleAdapter2);
    }

    /**
     * Records the second pointer and the starting distance between the fingers, only while the
     * -5000 sentinel is still in place.
     */
    private void initSecondFinger(MotionEvent event) {
        if (mFingerSecondStartX <= -5000f && mFingerSecondStartY <= -5000f) {
            mFingerSecondStartX = event.getX(1);
            mFingerSecondStartY = event.getY(1);
            mPointStartDistance = caculateDistance(mFingerFirstStartX, mFingerFirstStartY, mFingerSecondStartX, mFingerSecondStartY);
        }
    }

    private float caculateDistance(float x1, float x2, float y1, float y2) {
        return (float) Math.sqrt((x1-x2)*(x1-x2) + (y1-y2)*(y1-y2));
    }

    /**
     * Sets both scales from s to s times d2/d1 with zero-duration animators, so the scale changes
     * by the ratio of the two distances; for example, s 1, d1 100 and d2 150 end at 1.5.
     */
    private void stampScale(SignatureView signatureView, float d1, float d2, float s) {
        ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(signatureView, "scaleX", s, s*d2/d1);
        ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(signatureView, "scaleY", s, s*d2/d1);

        objectAnimatorX.setDuration(0).start();
        objectAnimatorY.setDuration(0).start();
    }

    /**
     * Targets a translation relative to the stamp's stored start translation, not its current one,
     * so repeated MOVE events do not add up; the zero duration means there is no visible
     * animation.
     */
    private void stampTranslateX(SignatureView signatureView, float d1) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(signatureView, "translationX", signatureView.getStartX(), signatureView.getStartX() + d1);

        objectAnimator.setDuration(0).start();
    }


    /**
     * Vertical counterpart of stampTranslateX, measured from getStartY.
     */
    private void stampTranslateY(SignatureView signatureView, float d1) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(signatureView, "translationY", signatureView.getStartY(), signatureView.getStartY() + d1);

        objectAnimator.setDuration(0).start();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void delStamp(SignatureView signatureView) {
        mSignatureViews.remove(signatureView);
        mParentLayout.removeView(signatureView);
    }

    /**
     * y1 and y2 are the stamp box's top and bottom inside the document at the current zoom, and H
     * is one page plus its gap. The box is moved, in this order: up to end on its page if it
     * starts on a page but runs past it; down to the document top if it starts above it; up to the
     * end of the last page if it runs past that; or down to the next page's start if its top falls
     * in a gap.
     */
    private void signatureViewOnPdfY(SignatureView signatureView) {
        float y1 = signatureView.getY() - mYOffset + DP_10 * mZoom;
        float y2 = y1 + STAMP_HEIGHT * mZoom;

        float H = (OptimalPageHeight + mPageInterval) * mZoom;

        int page = mPdfView.getPageCount();
        // With page height 1000, gap 30 and zoom 1, H is 1030; a box from 900 to 1044 starts on
        // page 0 and overruns it, so it moves up 44.
        for (int i=0;i<page;i++) {

            if (y1 >= i * H && y1 < i * H + OptimalPageHeight * mZoom) {

                if (y2 <= i * H || y2 >= i * H + OptimalPageHeight * mZoom) {
                    float translateY = y2 - (i * H + OptimalPageHeight * mZoom);
                    // setY and the zero-duration animator both aim at the same shift, the animator
                    // measured from the start translation stored on ACTION_UP.
                    signatureView.setY(signatureView.getY() - translateY);
                    stampTranslateY(signatureView, -translateY);
                    break;

                } else {
                    break;

                }

            }

        }

        if (y1 < 0) {
            signatureView.setY(0);
            stampTranslateY(signatureView, -y1);
        }

        if (y2 > (page-1) * H + OptimalPageHeight * mZoom) {
            float translateY = y2 - ((page-1) * H + OptimalPageHeight * mZoom);
            signatureView.setY(signatureView.getY() - translateY);
            stampTranslateY(signatureView, -translateY);
            return;
        }

        // With the same numbers, a box top at 1010 lies in the gap after page 0 (1000 to 1030), so
        // it moves down 20 to the start of page 1.
        for (int i=0;i<page;i++) {
            if (y1 >= i * H + OptimalPageHeight * mZoom && y1 < (i+1)*H) {
                float translateY = (i+1)*H - y1;
                signatureView.setY(signatureView.getY() + translateY);
                stampTranslateY(signatureView, translateY);
                return;
            }
        }
    }

    /**
     * Horizontal clamp in screen coordinates: the page spans from mXOffset to mXOffset plus the
     * scaled page width. Example: width 1000, zoom 1, offset 0 and x 900 give x2 1073, so the box
     * moves left 73.
     */
    private void signatureViewOnPdfX(SignatureView signatureView) {
        float x1 = signatureView.getX();
        float x2 = signatureView.getX() + STAMP_WIDTH * mZoom;

        if (x1 < mXOffset) {
            float translateX = mXOffset - x1;
            signatureView.setX(signatureView.getX() + translateX);
            stampTranslateX(signatureView, translateX);
        }

        if (x2 > OptimalPageWidth * mZoom + mXOffset) {
            float translateX = x2 - (OptimalPageWidth * mZoom + mXOffset);
            signatureView.setX(signatureView.getX() - translateX);
            stampTranslateX(signatureView, -translateX);
        }
    }

    /**
     * Stores the drop position as both origins the offset callback uses (beginX1/Y1 at the current
     * zoom, beginX/Y divided by the zoom) and computes the corners that generateJsonString sends.
     */
    private void setSignatureViewDatas(SignatureView signatureView) {
        signatureView.setBeginX1(signatureView.getX() - mXOffset);
        signatureView.setBeginY1(signatureView.getY() - mYOffset);

        signatureView.setBeginX((signatureView.getX() - mXOffset) / mZoom);
        signatureView.setBeginY((signatureView.getY() - mYOffset) / mZoom);

        float lbX = signatureView.getX() - mXOffset;
        // Corners are relative to the page's left edge, and rtX lies one scaled stamp width to the
        // right of lbX.
        float rtX = lbX + STAMP_WIDTH * mZoom;
        // lbY is measured upward from the bottom of the stamp's page. The scaled end of the page
        // plus its gap, plus mYOffset, gives the screen y of the next page. Subtracting the
        // stamp's y, the stamp box (10dp inset plus its height) and the gap leaves that distance.
        // All corner values are in screen pixels at the current zoom.
        float lbY = (signatureView.getPage()+1) * (OptimalPageHeight + mPageInterval) * mZoom + mYOffset - signatureView.getY() - (DP_10 + STAMP_HEIGHT) * mZoom - mPageInterval * mZoom;
        // Example with page 0, page height 1000, gap 30, zoom 1, mYOffset 0, view y 500 and a
        // 30-pixel DP_10: lbY = 1030 - 500 - 174 - 30 = 326. That is the distance from the box
        // bottom at 674 to the page end at 1000, and rtY is 470.
        float rtY = lbY + STAMP_HEIGHT * mZoom;

        signatureView.setLbX(lbX);
        signatureView.setLbY(lbY);
        signatureView.setRtX(rtX);
        signatureView.setRtY(rtY);
    }

    /**
     * Runs once after a new stamp is laid out. It picks the stamp's page from the view's y, snaps
     * the box to a page edge when it falls near one, and finishes with the same origin and corner
     * updates as setSignatureViewDatas.
     */
    private void resetSignViewPosition(SignatureView signatureView) {
        signatureView.setPage((int) ((signatureView.getY()-mYOffset)/((OptimalPageHeight + mPageInterval) * mZoom)));

        float SignViewY = signatureView.getY();
        // remainder is the scaled end of the chosen page's pitch, modulo the box's document top.
        // Example: pitch 1030, zoom 1, mYOffset 0, view y 980 and DP_10 30 give page 0 and 1030 %
        // 1010 = 20. That is within the gap, so the view moves down 20 and onto page 1.
        float remainder = (OptimalPageHeight + mPageInterval) * mZoom * (signatureView.getPage()+1) % (signatureView.getY() - mYOffset + DensityUtil.dip2px(10, MyApp.mContext) * mZoom);

        if (remainder <= mPageInterval * mZoom) {
            signatureView.setPage(signatureView.getPage()+1);
            signatureView.setY(SignViewY + remainder);
        } else if (remainder < (STAMP_WIDTH + 1) * mZoom){
            if (signatureView.getPage() != 0 || (signatureView.getY() - mYOffset + DensityUtil.dip2px(10, MyApp.mContext) * mZoom) >= (OptimalPageHeight + mPageInterval) * mZoom / 2) {
                SignViewY = SignViewY - (STAMP_WIDTH + 1) * mZoom;
                signatureView.setY(SignViewY + remainder);
            }
        }

        // Same updates as setSignatureViewDatas, applied to the adjusted position.
        signatureView.setBeginX1(signatureView.getX() - mXOffset);
        signatureView.setBeginY1(signatureView.getY() - mYOffset);

        signatureView.setBeginX((signatureView.getX() - mXOffset) / mZoom);
        signatureView.setBeginY((signatureView.getY() - mYOffset) / mZoom);

        float lbX = signatureView.getX() - mXOffset;
        float rtX = lbX + STAMP_WIDTH * mZoom;
        float lbY = (signatureView.getPage()+1) * (OptimalPageHeight + mPageInterval) * mZoom + mYOffset - signatureView.getY() - (DP_10 + STAMP_HEIGHT) * mZoom - mPageInterval * mZoom;
        float rtY = lbY + STAMP_HEIGHT * mZoom;

        signatureView.setLbX(lbX);
        signatureView.setLbY(lbY);
        signatureView.setRtX(rtX);
        signatureView.setRtY(rtY);
    }

    /**
     * Builds the JSON by hand, one object per placed stamp in placement order. PageIndex is page
     * plus one, so it is 1-based; PageWidth is the unscaled page width, while the corners are at
     * the current zoom.
     */
    private String generateJsonString() {
        StringBuffer signInfoJsonBuffer = new StringBuffer();
        signInfoJsonBuffer.append("[");

        for (SignatureView signatureView : mSignatureViews) {
            // Values are written unquoted with String.valueOf, so floats appear as text such as
            // 326.0, and SignerSn holds the text of an int.
            signInfoJsonBuffer.append(String.format("{\"SignerSn\":%s,\"LbX\":%s,\"LbY\":%s,\"RtX\":%s,\"RtY\":%s,\"PageWidth\":%s,\"PageIndex\":%s},",
                    String.valueOf(signatureView.getSignerSn()), String.valueOf(signatureView.getLbX()), String.valueOf(signatureView.getLbY()),
                    String.valueOf(signatureView.getRtX()), String.valueOf(signatureView.getRtY()), String.valueOf(OptimalPageWidth), String.valueOf(signatureView.getPage()+1)));
        }

        // Each object ends with a comma, and deleting the last character removes the final one;
        // with no stamps it removes the opening bracket instead.
        signInfoJsonBuffer.delete(signInfoJsonBuffer.length()-1, signInfoJsonBuffer.length());
        signInfoJsonBuffer.append("]");
        return signInfoJsonBuffer.toString();
    }

    /**
     * Shown when the current user has no stamp to apply now; its confirm button opens MainActivity
     * and finishes this screen.
     */
    private void no_me() {
        mNoMeView = mViewStub2.inflate();
        mNoMeDetermine = (TextView) mNoMeView.findViewById(R.id.determine);
        mNoMeDetermine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SignAgreementActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

    }

    /**
     * Shown when the current user must sign now: cancel leaves for MainActivity, and confirm hides
     * this panel and opens the stamp picker.
     */
    private void has_me() {
        mHasMeView = mViewStub1.inflate();
        mCancel = (TextView) mHasMeView.findViewById(R.id.cancel);
        mHasMeDetermine = (TextView) mHasMeView.findViewById(R.id.determine);
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SignAgreementActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
        mHasMeDetermine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHasMeView.setVisibility(View.GONE);
                stampSelectLayout();

            }
        });
    }

    /**
     * Builds the stamp picker. It loads the user's stamps, keeps only verified ones in a list
     * local to this call that every listener below reads, and wires paging, cancel and confirm.
     * Stub 3 is inflated on the first call and only shown again later; the listeners are
     * reattached each time.
     */
    private void stampSelectLayout() {
        List<MyStampsBean.DataBean> dataBeans = new ArrayList<>();

        if (mStampSelectView == null) {
            mStampSelectView = mViewStub3.inflate();
        } else {
            mStampSelectView.setVisibility(View.VISIBLE);
        }
        mToLeftImageview = (ImageView) mStampSelectView.findViewById(R.id.to_left_imageview);
        mStampViewpager = (ViewPager) mStampSelectView.findViewById(R.id.stamp_viewpager);
        mToRightImageview = (ImageView) mStampSelectView.findViewById(R.id.to_right_imageview);
        mDetermine = (TextView) mStampSelectView.findViewById(R.id.determine);
        mStampCancel = (ImageView) mStampSelectView.findViewById(R.id.stamp_cancel);

        new StampsPresenter(new OnResultListener() {
            @Override
            public void onSuccess(Object... objects) {
                MyStampsBean myStampsBean = (MyStampsBean) objects[0];
                // Cleared first so the list holds exactly the verified stamps from the latest
                // response; stamps with isVerified 0 are left out.
                dataBeans.clear();
                for (MyStampsBean.DataBean dataBean : myStampsBean.getData()) {
                    if (dataBean.getIsVerified() != 0) {
                        dataBeans.add(dataBean);
                    }
                }
                mStampSelectPagerAdapter = new StampSelectPagerAdapter(dataBeans);
                mStampViewpager.setAdapter(mStampSelectPagerAdapter);

            }

            @Override
            public void onFail(String error) {
                Toast.makeText(mBaseActivity, error, Toast.LENGTH_SHORT).show();

            }
        }).get_my_stamps();

        mToLeftImageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrows move one page at a time and stop at the first and last stamp.
                if (mStampViewpager.getCurrentItem() != 0) {
                    mStampViewpager.setCurrentItem(mStampViewpager.getCurrentItem() - 1);
                }

            }
        });

        mToRightImageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mStampViewpager.getCurrentItem() != dataBeans.size() - 1) {
                    mStampViewpager.setCurrentItem(mStampViewpager.getCurrentItem() + 1);
                }
            }
        });

        // Opens MainActivity without finishing this screen.
        mStampCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SignAgreementActivity.this, MainActivity.class);
                startActivity(intent);
            }
        });

        mDetermine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No verified stamp (or the list not loaded yet): there is none to sign with.
                if (dataBeans.isEmpty()) {
                    Toast.makeText(mBaseActivity, "暂无可用印章", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Request chain: the file hash for the contract and the chosen stamp, then the
                // certificate check on that hash and token, then the signed hash sent with the key
                // and contract number.
                new GetAgreementPresenter(new OnResultListener() {
                    @Override
                    public void onSuccess(Object... objects) {
                        FileHashBean fileHashBean = (FileHashBean) objects[0];

                        cntrt_key = fileHashBean.getData().getKey();
                        // The key and contract number are saved before the certificate step and
                        // deleted only once it returns a String, so they stay stored if the step
                        // fails or returns anything else.
                        UnlockDatasUtils.saveDatas(cntrt_key, cntrt_no);

                        new GDCAPresenter(new OnResultListener() {
                            @Override
                            public void onSuccess(Object... objects) {
                                if (objects[0] instanceof String) {
                                    UnlockDatasUtils.delDatas();
                                    mSendSignedFileHashPresenter.send_signed_fileHash(cntrt_key, (String) objects[0], cntrt_no);
                                }
                            }

                            @Override
                            public void onFail(String error) {
                                Toast.makeText(mBaseActivity, error, Toast.LENGTH_SHORT).show();
                            }
                        }).checkLogin(fileHashBean.getData().getHash(), fileHashBean.getData().getToken(), mBaseActivity);
                    }

                    @Override
                    public void onFail(String error) {
                        Toast.makeText(mBaseActivity, error, Toast.LENGTH_SHORT).show();

                    }
                }).get_fileHash(cntrt_no, String.valueOf(dataBeans.get(mStampViewpager.getCurrentItem()).getStpSn()));
            }
        });

        // Success shows a toast and opens MainActivity; failures only show a toast, leaving the
        // picker open.
        mSendSignedFileHashPresenter = new SendSignedFileHashPresenter(new OnResultListener() {
            @Override
            public void onSuccess(Object... objects) {
                Toast.makeText(SignAgreementActivity.this, "签署成功", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(SignAgreementActivity.this, MainActivity.class);
                startActivity(intent);
            }

            @Override
            public void onFail(String error) {
                Toast.makeText(mBaseActivity, error, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
