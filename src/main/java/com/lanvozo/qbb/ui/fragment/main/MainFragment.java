/*
 * Drives the home screen for agreements: a header in one of three states (certificate in use, not
 * verified, no certificate available), two counters of agreements waiting on the user or on
 * others, and a recent-agreement list or an empty view below. The state comes first from the
 * cached default_ca flag in initDatas. onStart then checks a local eID key table when NFC is
 * present, or else asks GDCAPresenter. Last comes the page-info request, whose result is cached
 * under user_info in SharedPrefrencesUtil. Each part of the screen sits in a ViewStub that is
 * inflated once, and later state changes only switch visibility. Scanning a QR code starts a
 * three-step chain that fetches a file hash, signs it and sends the signed hash back, while
 * recent-agreement beans posted on EventBus during resume open the matching editor or detail
 * screen.
 */
package com.lanvozo.qbb.ui.fragment.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lanvozo.qbb.Constants;
import com.lanvozo.qbb.R;
import com.lanvozo.qbb.api.OnResultListener;
import com.lanvozo.qbb.api.bean.agreement.FileHashBean;
import com.lanvozo.qbb.api.bean.ca.FirstGDCABean;
import com.lanvozo.qbb.api.presenter.GetMainPageInfoPresenter;
import com.lanvozo.qbb.api.presenter.agreement.GetAgreementPresenter;
import com.lanvozo.qbb.api.presenter.agreement.SendSignedFileHashPresenter;
import com.lanvozo.qbb.api.presenter.gdca.GDCAPresenter;
import com.lanvozo.qbb.bean.MainPageInfoBean;
import com.lanvozo.qbb.bean.ScanBean;
import com.lanvozo.qbb.db.DBManager;
import com.lanvozo.qbb.db.DaoMaster;
import com.lanvozo.qbb.db.DaoSession;
import com.lanvozo.qbb.db.EIDBeanDao;
import com.lanvozo.qbb.db.bean.EIDBean;
import com.lanvozo.qbb.ui.activity.ExperienceActivity;
import com.lanvozo.qbb.ui.activity.MainActivity;
import com.lanvozo.qbb.ui.activity.agreement.AgreementInfoActivity;
import com.lanvozo.qbb.ui.activity.agreement.WriteAgreementInfoActivity;
import com.lanvozo.qbb.ui.activity.consume.BuyPackageManagerActivity;
import com.lanvozo.qbb.ui.activity.eid.IsHavaEIDActivity;
import com.lanvozo.qbb.ui.activity.main_message.MessageListActivity;
import com.lanvozo.qbb.ui.adapter.RecentFileManagerAdapter;
import com.lanvozo.qbb.ui.app.MyApp;
import com.lanvozo.qbb.utils.ProgressDialogUtil;
import com.lanvozo.qbb.utils.SharedPrefrencesUtil;
import com.lanvozo.qbb.utils.UnlockDatasUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yzq.zxinglibrary.android.CaptureActivity;
import com.yzq.zxinglibrary.bean.ZxingConfig;

import de.hdodenhof.circleimageview.CircleImageView;

import fy.gzc.baselibrary.ui.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.query.QueryBuilder;


public class MainFragment extends BaseFragment {

    /**
     * The verified state last passed to setVer; false until initDatas reads the cached flag. The
     * certificate failure callback and the page-info callback both branch on it.
     */
    private boolean isVer = false;
    private ImageView mRecharge;
    private ImageView mScan;
    private ImageView mMessage;
    /**
     * Each ViewStub below is paired with the view it inflates into. That view field stays null
     * until the first inflate, which is why every visibility change checks it for null.
     */
    private ViewStub mAlreadyVerViewstub;
    private RelativeLayout mAlreadyVerLayout;
    private ViewStub mNotVerViewstub;
    private RelativeLayout mNotVerLayout;
    private ViewStub mNotCertificateViewstub;
    private RelativeLayout mNotCertificateLayout;
    private LinearLayout mApplyCertificateLayout;
    private ImageView mNotCertificateAvatar;
    private TextView mMySignNum;
    private TextView mOtherSignNum;
    private ImageView mNotVerAvatar;
    private RelativeLayout mWaitForMeLayout;
    private RelativeLayout mWaitForOtherLayout;
    private CircleImageView mUserAvatar;
    private TextView mIdentification;
    private TextView mUserName;
    private TextView mSignTimesLeft;
    private ViewStub mHasVerHasFile;
    private RecyclerView mAgreementList;
    private View mHasVerHasFileLayout;
    private ViewStub mHasVerNoFileViewstub;
    private View mHasVerNoFileLayout;
    private ViewStub mNotVerNoFileViewstub;
    private View mNotVerNoFileLayout;
    /**
     * Built once in initHasVerHasFile over mRecentBeanList, so later data reaches the rows by
     * refilling that list and notifying this adapter.
     */
    private RecentFileManagerAdapter mRecentFileManagerAdapter;
    private LinearLayoutManager mManager;
    private ImageView mExperienceImageview;
    /**
     * The hosting activity, kept from onAttach; it opens the drawer, refreshes itself after page
     * info arrives, and switches to a filtered list through perforClick.
     */
    private MainActivity mMainActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if any other activity hosts this fragment; every drawer,
        // refresh and toast call below relies on this cast.
        mMainActivity = (MainActivity) context;
    }

    @Override
    public int initRootLayout() {
        return R.layout.fragment_main;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recent-row events are delivered only between onResume and onPause. EventBus refuses a
        // second register of the same subscriber, so this must stay paired with the unregister in
        // onPause.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // With NFC, a stored eID key is enough to show the verified header without a network
        // check. Without a key, or without NFC, the certificate check with code 3 decides: success
        // with a FirstGDCABean switches to verified, and its failure callback may show the
        // no-certificate header.
        if (MyApp.is_has_nfc) {
            if (is_has_eid_key()) {
                setVer(true);
            } else {
                mGDCAPresenter.checkLogin(3, mBaseActivity);
            }
        } else {
            mGDCAPresenter.checkLogin(3, mBaseActivity);
        }
        // Requested on every start whatever the branch above chose; its result refreshes the
        // counters, the cached user data and the recent list.
        mGetMainPageInfoPresenter.get_main_page_info();
    }

    /**
     * 收到最近合同列表数据，进行跳转对应详情
     *
     * @param bean
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void returnRecentBean(MainPageInfoBean.DataBean.RecentBean bean) {

        // Drafts reopen in the editor with flag "2". Every other status opens the detail screen,
        // so getAgreementType never returns 1 here.
        if (bean.getStatus().equals("draft")) {
            Intent intent = new Intent(getActivity(), WriteAgreementInfoActivity.class);
            intent.putExtra("flag", "2");
            intent.putExtra("cntrt_sn", bean.getCntrtno());
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), AgreementInfoActivity.class);
            intent.putExtra("cntrt_sn", bean.getCntrtno());
            intent.putExtra("agreement_type", getAgreementType(bean.getStatus()));
            startActivity(intent);
        }

    }

    /**
     * Maps a status string to the agreement_type code passed to AgreementInfoActivity; any other
     * string gives -1. Codes 5 and 6 are the same values passed to perforClick for the waiting
     * tiles. A null status throws from the switch.
     */
    private int getAgreementType(String status) {
        int type = -1;
        switch (status) {
            case "draft": //草稿箱
                type = 1;
                break;
            case "expire": //过期的
                type = 2;
                break;
            case "finish": //已完成
                type = 3;
                break;
            case "undo": //已撤销
                type = 4;
                break;
            case "wait_for_others": //待他人
                type = 5;
                break;
            case "wait_for_me": //待我
                type = 6;
                break;
        }
        return type;
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initView() {
        // setVer and the page-info callback write to the counter views found here, so this must
        // run before either of them.
        mRecharge = rootView.findViewById(R.id.recharge);
        mScan = rootView.findViewById(R.id.scan);
        mMessage = rootView.findViewById(R.id.message);
        mAlreadyVerViewstub = rootView.findViewById(R.id.already_ver_viewstub);
        mNotVerViewstub = rootView.findViewById(R.id.not_ver_viewstub);
        mNotCertificateViewstub = rootView.findViewById(R.id.not_certificate_viewstub);
        mMySignNum = rootView.findViewById(R.id.my_sign_num);
        mOtherSignNum = rootView.findViewById(R.id.other_sign_num);
        mWaitForMeLayout = rootView.findViewById(R.id.wait_for_me_layout);
        mWaitForOtherLayout = rootView.findViewById(R.id.wait_for_other_layout);
        mHasVerHasFile = rootView.findViewById(R.id.has_ver_has_file);
        mHasVerNoFileViewstub = rootView.findViewById(R.id.has_ver_no_file_viewstub);
        mNotVerNoFileViewstub = rootView.findViewById(R.id.not_ver_no_file_viewstub);

        // One shared listener dispatches by view id; mClickListener decides where each tap goes.
        mRecharge.setOnClickListener(mClickListener);
        mScan.setOnClickListener(mClickListener);
        mMessage.setOnClickListener(mClickListener);
        mWaitForMeLayout.setOnClickListener(mClickListener);
        mWaitForOtherLayout.setOnClickListener(mClickListener);

    }

    @Override
    public void initDatas() {
        // default_ca is cached as an int. Any non-zero value counts as verified, such as the 1
        // saved after a successful certificate check or the value the page-info response stored.
        // With nothing cached, the default 0 shows the unverified header.
        isVer = ((int) SharedPrefrencesUtil.getInstance().getData("user_info", "default_ca", 0)) != 0;
        setVer(isVer);
    }

    /**
     * The parameter shadows the field of the same name; the field is set to it, so the page-info
     * and certificate callbacks read the state last shown.
     */
    private void setVer(boolean isVer) {
        this.isVer = isVer;
        // The verified branch shows the certificate header, hides the unverified empty view if it
        // was ever inflated, and makes the counters dark and bold; the counts themselves are
        // filled in later by the page-info callback.
        if (isVer) {//使用证书
            initAlreadyLayout();
            if (mNotVerNoFileLayout != null) {
                mNotVerNoFileLayout.setVisibility(View.GONE);
            }
            mMySignNum.setTextColor(mBaseActivity.getResources().getColor(R.color.color_191F25));
            mMySignNum.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            mOtherSignNum.setTextColor(mBaseActivity.getResources().getColor(R.color.color_191F25));
            mOtherSignNum.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        } else {//未使用证书
            // The unverified branch shows grey dashes instead of counts and adds the empty view
            // that offers a certificate or a trial. A later page-info success writes real numbers
            // over the dashes, because it sets the counters whatever isVer is.
            initNotVerLayout();
            mMySignNum.setTextColor(getResources().getColor(R.color.color_a5a7a9));
            mMySignNum.setText("—");
            mMySignNum.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            mOtherSignNum.setTextColor(getResources().getColor(R.color.color_a5a7a9));
            mOtherSignNum.setText("—");
            mOtherSignNum.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            initNoVerNoFile();
        }
    }

    private void initNotHasCertificateLayout() {
        // ViewStub.inflate works only once; a second call throws IllegalStateException because the
        // stub has already left its parent. The catch turns a repeat call into a no-op, so the
        // finally block still switches the three headers and leaves this one as the only visible
        // header.
        try {
            mNotCertificateLayout = (RelativeLayout) mNotCertificateViewstub.inflate();
            mNotCertificateAvatar = mNotCertificateLayout.findViewById(R.id.not_certificate_avatar);
            mApplyCertificateLayout = mNotCertificateLayout.findViewById(R.id.apply_certificate_layout);

            mNotCertificateAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The avatar on each header opens the drawer of MainActivity.
                    mMainActivity.openDrawerLayout();
                }
            });

            mApplyCertificateLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    apply_certificate();
                }
            });
        } catch (IllegalStateException e) {
            Log.e("MainFragment", e.toString());
        } finally {
            if (mAlreadyVerLayout != null) {
                mAlreadyVerLayout.setVisibility(View.GONE);
            }
            if (mNotVerLayout != null) {
                mNotVerLayout.setVisibility(View.GONE);
            }
            if (mNotCertificateLayout != null) {
                mNotCertificateLayout.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * 初始化已经验证的布局
     */
    private void initAlreadyLayout() {

        try {
            // Name and remaining sign count come from the user_info cache, so on the first inflate
            // they show whatever the last page-info response saved: an empty name and 0 if none
            // has arrived yet.
            mAlreadyVerLayout = (RelativeLayout) mAlreadyVerViewstub.inflate();
            mUserAvatar = mAlreadyVerLayout.findViewById(R.id.user_avatar);
            mIdentification = mAlreadyVerLayout.findViewById(R.id.identification);
            mUserName = mAlreadyVerLayout.findViewById(R.id.user_name);
            mSignTimesLeft = mAlreadyVerLayout.findViewById(R.id.sign_times_left);
            mUserName.setText((String) SharedPrefrencesUtil.getInstance().getData("user_info", "real_name", ""));
            mSignTimesLeft.setText("剩余签署次数：" + (int) SharedPrefrencesUtil.getInstance().getData("user_info", "sign_times_left", 0));
            mAlreadyVerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mMainActivity.openDrawerLayout();
                }
            });
        } catch (IllegalStateException e) {
            Log.e("MainFragment", e.toString());
        } finally {
            // Runs on first and repeat calls alike, so switching between states only changes
            // visibility; on a repeat call the name and count text are not reloaded here.
            if (mNotVerLayout != null) {
                mNotVerLayout.setVisibility(View.GONE);
            }
            if (mNotCertificateLayout != null) {
                mNotCertificateLayout.setVisibility(View.GONE);
            }
            if (mAlreadyVerLayout != null) {
                mAlreadyVerLayout.setVisibility(View.VISIBLE);
            }


        }

    }

    private void initNotVerLayout() {
        try {
            mNotVerLayout = (RelativeLayout) mNotVerViewstub.inflate();
            // The whole header uses the shared listener, whose not_ver_layout case starts applying
            // for a certificate.
            mNotVerLayout.setOnClickListener(mClickListener);
            mNotVerAvatar = mNotVerLayout.findViewById(R.id.not_ver_avatar);
            mNotVerAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mMainActivity.openDrawerLayout();
                }
            });
        } catch (IllegalStateException e) {
            Log.e("MainFragment", e.toString());
        } finally {
            if (mAlreadyVerLayout != null) {
                mAlreadyVerLayout.setVisibility(View.GONE);
            }
            if (mNotCertificateLayout != null) {
                mNotCertificateLayout.setVisibility(View.GONE);
            }
            if (mNotVerLayout != null) {
                mNotVerLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 没有使用证书，并且没有合同展示
     */
    private void initNoVerNoFile() {
        try {
            // Unlike the header methods, this has no finally block, so visibility is set only on
            // the first successful inflate; setVer hides this view directly when it switches to
            // verified.
            mNotVerNoFileLayout = mNotVerNoFileViewstub.inflate();
            mNotVerNoFileLayout.setVisibility(View.VISIBLE);
            mExperienceImageview = mNotVerNoFileLayout.findViewById(R.id.experience_imageview);

            mNotVerNoFileLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    apply_certificate();
                }
            });

            // The trial image opens ExperienceActivity, while a tap anywhere else on this view
            // applies for a certificate.
            mExperienceImageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mBaseActivity, ExperienceActivity.class);
                    startActivity(intent);
                }
            });
        } catch (IllegalStateException e) {
            Log.e("MainFragment", e.toString());
        }

    }

    /**
     * 使用证书，并且没有合同展示
     */
    private void initHasVerNoFile() {
        try {
            // Called only from the page-info callback when the recent list is empty and the user
            // is verified; later calls hit the caught exception and change nothing.
            mHasVerNoFileLayout = mHasVerNoFileViewstub.inflate();
            mHasVerNoFileLayout.setVisibility(View.VISIBLE);
        } catch (IllegalStateException e) {
            Log.e("MainFragment", e.toString());
        }
    }

    /**
     * 使用证书，有合同展示
     */
    private void initHasVerHasFile() {
        try {
            // The adapter receives mRecentBeanList itself. Because this inflate succeeds only
            // once, the page-info callback shows later loads by refilling that list and calling
            // notifyDataSetChanged.
            mHasVerHasFileLayout = mHasVerHasFile.inflate();
            mAgreementList = mHasVerHasFileLayout.findViewById(R.id.agreement_list);
            mManager = new LinearLayoutManager(MyApp.mContext);
            mManager.setOrientation(LinearLayoutManager.VERTICAL);
            mRecentFileManagerAdapter = new RecentFileManagerAdapter(mRecentBeanList);
            mAgreementList.setLayoutManager(mManager);
            mAgreementList.setAdapter(mRecentFileManagerAdapter);
        } catch (IllegalStateException e) {
            Log.e("MainFragment", e.toString());
        }
    }

    private void apply_certificate() {
        // With NFC the user goes to the eID screen. Without it, the certificate check runs with
        // code 0, and its result arrives in the same mGDCAPresenter callbacks as the code-3 check
        // in onStart.
        if (MyApp.is_has_nfc) {
            Intent intent = new Intent(mBaseActivity, IsHavaEIDActivity.class);
            startActivity(intent);
        } else {
            mGDCAPresenter.checkLogin(0, mBaseActivity);
        }
    }

    private boolean is_has_eid_key() {
        // A new DaoMaster and session are built over the readable database on each call, and every
        // EIDBean row is loaded only to test whether at least one exists; a null or empty result
        // means no key.
        DaoMaster daoMaster = new DaoMaster(DBManager.getInstance(MyApp.mContext).getReadableDatabase());
        DaoSession daoSession = daoMaster.newSession();
        EIDBeanDao eidBeanDao = daoSession.getEIDBeanDao();
        QueryBuilder<EIDBean> queryBuilder = eidBeanDao.queryBuilder();
        List<EIDBean> list = queryBuilder.list();
        if (list == null || list.size() == 0) {
            return false;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the scanner is handled; other request codes, cancelled
        // scans and a null Intent are ignored without any message.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case Constants.REQUEST_CODE_SCAN:
                    if (data != null) {
                        // The scanner puts the decoded text under the codedContent extra.
                        String content = data.getStringExtra("codedContent");
                        Gson gson = new Gson();
                        ScanBean scanBean = null;
                        try {
                            scanBean = gson.fromJson(content, ScanBean.class);
                        } catch (JsonSyntaxException e) {
                            Log.e("MainFragment", e.toString());
                        }
                        // A code is accepted only if it parses to a ScanBean with a non-empty
                        // contract number and stamp serial. Null or empty content makes Gson
                        // return null, and content that is not JSON (a web link) leaves it null,
                        // which leads to the toast.
                        if (scanBean != null && scanBean.getCntrtNo() != null && !scanBean.getCntrtNo().equals("") && scanBean.getStampSn() != null && !scanBean.getStampSn().equals("")) {
                            sign_agreement(scanBean);
                        } else {
                            Toast.makeText(mMainActivity, "无效的二维码", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
            }
        }
    }

    private void sign_agreement(ScanBean scanBean) {
        // The progress dialog opened here is closed on every exit of the chain: by each of the
        // three failure callbacks and by the final success.
        ProgressDialogUtil.getInstance().show(mBaseActivity, "", "加载中...");
        // The nested callbacks below capture these locals, so the contract number reaches the
        // final send step unchanged.
        String cntrt_no = scanBean.getCntrtNo();
        String stamp_no = scanBean.getStampSn();
        new GetAgreementPresenter(new OnResultListener() {
            @Override
            public void onSuccess(Object... objects) {
                // Step one returns a FileHashBean whose key, hash and token feed the later steps;
                // the key and contract number are saved through UnlockDatasUtils before signing
                // starts.
                FileHashBean bean = (FileHashBean) objects[0];
                String cntrt_key = bean.getData().getKey();
                UnlockDatasUtils.saveDatas(cntrt_key, cntrt_no);
                // Step two signs the hash using the token. Its success delivers the signed value
                // as a String in objects[0], which becomes the second argument of
                // send_signed_fileHash.
                new GDCAPresenter(new OnResultListener() {
                    @Override
                    public void onSuccess(Object... objects) {
                        // The saved data are deleted only once signing succeeds; a signing failure
                        // goes straight to the toast.
                        UnlockDatasUtils.delDatas();
                        new SendSignedFileHashPresenter(new OnResultListener() {
                            @Override
                            public void onSuccess(Object... objects) {
                                ProgressDialogUtil.getInstance().cancel();
                                // Step three succeeded, so the cached sign count is decremented
                                // locally instead of being fetched again: a stored 5 is saved and
                                // shown as 4.
                                int signLeftTime = (int) SharedPrefrencesUtil.getInstance().getData
                                        ("user_info", "sign_times_left", 0);
                                SharedPrefrencesUtil.getInstance().saveData("user_info",
                                        "sign_times_left", signLeftTime - 1);
                                mSignTimesLeft.setText("剩余签署次数：" + (signLeftTime - 1));
                                Toast.makeText(mBaseActivity, "签署成功", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onFail(String error) {
                                ProgressDialogUtil.getInstance().cancel();
                                Toast.makeText(mBaseActivity, error, Toast.LENGTH_SHORT).show();
                            }
                        }).send_signed_fileHash(cntrt_key, (String) objects[0], cntrt_no);
                    }

                    @Override
                    public void onFail(String error) {
                        ProgressDialogUtil.getInstance().cancel();
                        Toast.makeText(mBaseActivity, error, Toast.LENGTH_SHORT).show();
                    }
                }).checkLogin(bean.getData().getHash(), bean.getData().getToken(), mBaseActivity);
            }

            @Override
            public void onFail(String error) {
                ProgressDialogUtil.getInstance().cancel();
                Toast.makeText(mBaseActivity, error, Toast.LENGTH_SHORT).show();
            }
        }).get_fileHash(cntrt_no, stamp_no);

    }

    /**
     * Shared by the code-3 check in onStart and the code-0 check in apply_certificate. Only a
     * FirstGDCABean result changes anything: it shows the verified header and stores default_ca 1,
     * so the next initDatas starts verified; any other success payload is ignored.
     */
    private GDCAPresenter mGDCAPresenter = new GDCAPresenter(new OnResultListener() {
        @Override
        public void onSuccess(Object... objects) {
            if (objects[0] instanceof FirstGDCABean) {
                setVer(true);
                SharedPrefrencesUtil.getInstance().saveData("user_info", "default_ca", 1);
            }
        }

        @Override
        public void onFail(String error) {
            // This reads the field isVer, the state last passed to setVer(). The error text must
            // match exactly.
            if (isVer && error.equals("没有可用证书")) {
                // Shows the no-certificate header, and its finally block hides the verified header
                // that initDatas or onStart had shown.
                initNotHasCertificateLayout();
            }
        }
    });
    /**
     * Handles the home-page request made in onStart. It first caches name, certificate flag and
     * remaining sign count under user_info, then updates the message icon, the recent list, the
     * counters and the header, and ends by asking MainActivity to refresh.
     */
    private GetMainPageInfoPresenter mGetMainPageInfoPresenter = new GetMainPageInfoPresenter(new OnResultListener() {
        @Override
        public void onSuccess(Object... objects) {
            MainPageInfoBean bean = (MainPageInfoBean) objects[0];
            SharedPrefrencesUtil.getInstance().saveData("user_info", "real_name", bean.getData().getName());
            SharedPrefrencesUtil.getInstance().saveData("user_info", "default_ca", bean.getData().getCA());
            SharedPrefrencesUtil.getInstance().saveData("user_info", "sign_times_left", bean.getData().getSigntimes());
            // Notice status 0 loads has_message_icon; every other value loads no_message_icon.
            if (bean.getData().getNotice_status() == 0) {
                Glide.with(MyApp.mContext).load(R.mipmap.has_message_icon).into(mMessage);
            } else {
                Glide.with(MyApp.mContext).load(R.mipmap.no_message_icon).into(mMessage);
            }
            // A non-empty recent list refills the shared list before initHasVerHasFile, so the
            // first inflate builds the adapter over the new data. An empty list shows the no-file
            // view only for a verified user; unverified users got theirs from setVer(false).
            if (bean.getData().getRecent() != null && bean.getData().getRecent().size() != 0) {
                mRecentBeanList.clear();
                mRecentBeanList.addAll(bean.getData().getRecent());
                if (mRecentFileManagerAdapter != null) {
                    mRecentFileManagerAdapter.notifyDataSetChanged();
                }
                initHasVerHasFile();
            } else if (isVer) {
                initHasVerNoFile();
            }
            // The name is read back from the cache just written and applied only when it is
            // non-empty and the verified header exists, since mUserName stays null until that
            // header is inflated.
            String user_name = (String) SharedPrefrencesUtil.getInstance().getData("user_info", "real_name", "");
            if (user_name != null && !user_name.equals("") && mUserName != null) {
                mUserName.setText(user_name);
            }
            if (bean.getData() != null) {
                mMySignNum.setText(String.valueOf(bean.getData().getWait_for_me()));
                mOtherSignNum.setText(String.valueOf(bean.getData().getWait_for_others()));
                // mSignTimesLeft is null until the verified header is inflated, so the fresh count
                // is shown only if that header exists; the cache above holds the count either way.
                if (mSignTimesLeft != null){
                    mSignTimesLeft.setText("剩余签署次数："+bean.getData().getSigntimes());
                }

            }
            mMainActivity.refresh();
        }

        @Override
        public void onFail(String error) {
            Toast.makeText(mMainActivity, error, Toast.LENGTH_SHORT).show();
        }
    });
    /**
     * This fragment owns the list and shares it with the adapter. It is declared after both
     * presenters, but their callbacks read it only when a response arrives, after construction has
     * finished.
     */
    private List<MainPageInfoBean.DataBean.RecentBean> mRecentBeanList = new ArrayList<>();
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.recharge:
                    Intent intent_recharege = new Intent(mBaseActivity, BuyPackageManagerActivity.class);
                    startActivity(intent_recharege);
                    break;
                case R.id.scan:
                    // Camera and storage permissions are requested together. If they are granted,
                    // the scanner opens with beep and shake enabled, and its result returns to
                    // onActivityResult under REQUEST_CODE_SCAN.
                    AndPermission.with(mBaseActivity)
                            .permission(
                                    "android.permission.CAMERA",
                                    "android.permission.READ_EXTERNAL_STORAGE")
                            .onGranted(new Action() {
                                @Override
                                public void onAction(List<String> permissions) {
                                    Intent intent_scan = new Intent(mBaseActivity, CaptureActivity.class);
                                    ZxingConfig config = new ZxingConfig();
                                    config.setPlayBeep(true);
                                    config.setShake(true);
                                    intent_scan.putExtra("zxingConfig", config);
                                    startActivityForResult(intent_scan, Constants.REQUEST_CODE_SCAN);
                                }
                            }).onDenied(new Action() {
                        @Override
                        public void onAction(List<String> permissions) {
                            // On denial, the app's system settings page opens so the user can
                            // grant the permissions by hand, and a long toast says scanning needs
                            // them.
                            Uri packageURI = Uri.parse("package:" + mBaseActivity.getPackageName());
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            Toast.makeText(MyApp.mContext, "没有权限无法扫描", Toast.LENGTH_LONG).show();
                        }
                    }).start();
                    break;
                case R.id.message:
                    Intent intent_message = new Intent(mBaseActivity, MessageListActivity.class);
                    startActivity(intent_message);
                    break;
                case R.id.wait_for_me_layout:
                    // 6 and 5 are the same codes getAgreementType gives wait_for_me and wait_for_others.
                    mMainActivity.perforClick(6);
                    break;
                case R.id.wait_for_other_layout:
                    mMainActivity.perforClick(5);
                    break;
                // This id belongs to the unverified header inflated in initNotVerLayout, which
                // registers this same listener on it.
                case R.id.not_ver_layout:
                    apply_certificate();
                    break;
            }
        }
    };


}
