/*
 * Shows the details of one agreement, identified by the cntrt_sn intent extra, and offers actions
 * on it. initDatas builds the two signer lists, reads the intent extras and the stored user
 * number, then asks GetAgreementPresenter for the agreement. Its success callback fills the views,
 * refills the signer lists the adapters display, and sets fileName, which the preview and download
 * actions rely on. All taps go through one shared click listener: preview, download, a paid
 * evidence-storage request, revoke, or the remarks dialog. While resumed, the activity receives
 * EventBus events for download completion and signer reminders, and download_type decides how a
 * completion is handled.
 */
package com.lanvozo.qbb.ui.activity.agreement;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.branerio.sdk.facesign.utils.ServerAddress;
import com.bumptech.glide.Glide;
import com.lanvozo.qbb.Constants;
import com.lanvozo.qbb.R;
import com.lanvozo.qbb.api.OnResultListener;
import com.lanvozo.qbb.api.bean.agreement.GetSingleAgreementBean1;
import com.lanvozo.qbb.api.presenter.CunZhengPresenter;
import com.lanvozo.qbb.api.presenter.SendRemindPresenter;
import com.lanvozo.qbb.api.presenter.agreement.GetAgreementPresenter;
import com.lanvozo.qbb.bean.DownloadCompleteBean;
import com.lanvozo.qbb.ui.activity.MainActivity;
import com.lanvozo.qbb.ui.adapter.agreement.SignDetailAdapter;
import com.lanvozo.qbb.ui.adapter.agreement.SignPeopleAdapter3;
import com.lanvozo.qbb.ui.app.MyApp;
import com.lanvozo.qbb.utils.DensityUtil;
import com.lanvozo.qbb.utils.DownloadUtils;
import com.lanvozo.qbb.utils.FormatFileTime;
import com.lanvozo.qbb.utils.ProgressDialogUtil;
import com.lanvozo.qbb.utils.SharedPrefrencesUtil;

import fy.gzc.baselibrary.ui.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AgreementInfoActivity extends BaseActivity {

    private RelativeLayout mTitleLayout;
    private TextView mLeftText;
    private TextView mCenterText;
    private TextView mRightText;
    private ImageView mPdfFirstImageView;
    private ImageView mSeeAgreement;
    private RecyclerView mSignPeopleListview;
    private RecyclerView mSignInfoListview;
    private TextView mIsOrderSignTextview;
    private TextView mSendPerson;
    private TextView mSendTime;
    private TextView mEndTimeText;
    private RelativeLayout mMoreOptionLayout;
    private LinearLayout mDownloadLayout;
    private LinearLayout mCunzhengLayout;
    private LinearLayout mRevokeLayout;
    private FrameLayout mMoreOptionLayoutSon;
    /**
     * Agreement key read from the intent; it is passed to the fetch, the preview screen, evidence
     * storage, revoke and the reminder call.
     */
    private String cntrt_sn;
    private TextView mAgreementName;
    /**
     * Set from getDocKey only when the fetch succeeds, so it is null before then. It serves both
     * as the remote path suffix and as the local file name.
     */
    private String fileName;
    /**
     * Set only when a download completion arrives while download_type is 0. While it is null or
     * empty, the download action enqueues a new download.
     */
    private String filePath;
    /**
     * Built on the first remarks tap with the remark text at that moment. Later taps reuse it, so
     * they show that same message.
     */
    private AlertDialog.Builder builder;
    /**
     * Appended to on each successful fetch. A non-zero length is what allows the remarks dialog to
     * open.
     */
    private StringBuffer mRemarkString = new StringBuffer();

    /**
     * Read from the intent with -1 as the default. Codes 1 to 6 match the titles in setCenterText.
     * Code 4 (revoked) hides the menu button, and codes 1 and 4 both block the preview.
     */
    private int agreement_type;
    private SignPeopleAdapter3 mSignPeopleAdapter3;
    private LinearLayoutManager mSignPeopleManager;
    private LinearLayoutManager mSignDetailManager;
    private SignDetailAdapter mSignDetailAdapter;
    /**
     * Backing list for SignPeopleAdapter3. It is cleared and refilled in place on each fetch.
     */
    private List<String> mSignPeopleNames = new ArrayList<>();
    /**
     * Compared with the initiator number to decide whether the revoke row stays visible.
     */
    private int mUser_sn;
    private List<GetSingleAgreementBean1.DataBean.SignersBean> mSignersBeanList = new ArrayList<>();
    /**
     * Set to true when any signer has signStatus 1. It is only ever set to true in this class.
     */
    private boolean is_has_person_sign;
    private TextView mRemarkDetailTextview;
    private RelativeLayout mAgreementRemarksLayout;
    /**
     * Set when a menu row is tapped and read when a completion event arrives, so the most recently
     * tapped action decides how that event is handled.
     */
    private int download_type = -1;//0-下载到本地。1-存证。

    private GetAgreementPresenter mGetAgreementPresenter = new GetAgreementPresenter(new OnResultListener() {
        @Override
        public void onSuccess(Object... objs) {
            // The presenter delivers the agreement bean as the first argument.
            GetSingleAgreementBean1 obj = (GetSingleAgreementBean1) objs[0];
            String pre_view = obj.getData().getPreView();
            // Drops two characters from each end of the preview value. For example, "abkeycd"
            // becomes "abkey" here and "key" on the next line. A value shorter than four
            // characters makes substring throw.
            String trimmed = pre_view.substring(0, pre_view.length() - 2);
            String previewKey = trimmed.substring(2, trimmed.length());
            Glide.with(AgreementInfoActivity.this).load(ServerAddress.of("http://images.example/" + previewKey)).into(mPdfFirstImageView);
            mSendPerson.setText("发送人：" + obj.getData().getInitiator().getInitiatorName());
            mSendTime.setText(obj.getData().getCreateTime());
            mEndTimeText.setText(obj.getData().getExpireTime());
            // A null or empty remark leaves mRemarkString untouched, so the remarks tap does
            // nothing.
            if (obj.getData().getRemark() != null && !obj.getData().getRemark().equals("")) {
                mRemarkString.append(obj.getData().getRemark());
                mRemarkDetailTextview.setText("点击查看详情");
            } else {
                mRemarkDetailTextview.setText("无备注");
            }
            // An inSequence value of 1 selects the ordered-signing label; any other value selects
            // the unordered one. The same value is handed to the detail adapter.
            if (obj.getData().getInSequence() == 1) {
                mIsOrderSignTextview.setText("签署顺序：顺序签");
            } else {
                mIsOrderSignTextview.setText("签署顺序：无序签");
            }
            mSignDetailAdapter.setInSequence(obj.getData().getInSequence());
            mSignDetailAdapter.setSendPerSn(obj.getData().getInitiator().getInitiatorSn());
            // The colour follows FormatFileTime.isExpire on the expiry text: one colour when it
            // returns true, another otherwise.
            if (FormatFileTime.isExpire(obj.getData().getExpireTime())) {
                mEndTimeText.setTextColor(getResources().getColor(R.color.color_f25643));
            } else {
                mEndTimeText.setTextColor(getResources().getColor(R.color.color_10C786));
            }
            mAgreementName.setText(obj.getData().getTitle());
            // The detail adapter was constructed with this same list object. The list is refilled
            // in place rather than replaced, and notifyDataSetChanged then redraws it.
            mSignersBeanList.clear();
            if (obj.getData().getSigners() != null) {
                mSignersBeanList.addAll(obj.getData().getSigners());
            }
            mSignDetailAdapter.notifyDataSetChanged();
            //给签署人头像赋值
            mSignPeopleNames.clear();
            // Collects the signer names for the avatar row and records whether anyone has already
            // signed.
            if (obj.getData().getSigners() != null) {
                for (GetSingleAgreementBean1.DataBean.SignersBean signersBean : mSignersBeanList) {
                    mSignPeopleNames.add(signersBean.getName());
                    if (signersBean.getSignStatus() == 1) {
                        is_has_person_sign = true;
                    }
                }
            }
            mSignPeopleAdapter3.notifyDataSetChanged();
            //如果已经有人签署了合同或者合同不是自己发起的，隐藏撤销按钮
            if (is_has_person_sign || obj.getData().getInitiator().getInitiatorSn() != mUser_sn) {
                resetMoreOptionLayout();
            }
            // Assigned last, so a preview or download tap before the fetch succeeds sees a null
            // file name.
            fileName = obj.getData().getDocKey();
        }

        @Override
        public void onFail(String errorMsg) {
            // On failure only a toast is shown; the views keep their layout defaults and fileName
            // stays null.
            Toast.makeText(mBaseActivity, errorMsg, Toast.LENGTH_SHORT).show();
        }
    });
    /**
     * Sends a reminder to one signer; it is driven by the remindSigner event handler.
     */
    private SendRemindPresenter mSendRemindPresenter = new SendRemindPresenter(new OnResultListener() {
        @Override
        public void onSuccess(Object... objs) {
            Toast.makeText(mBaseActivity, "提醒成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFail(String errorMsg) {
            Toast.makeText(mBaseActivity, errorMsg, Toast.LENGTH_SHORT).show();
        }
    });

    @Override
    public int initRootLayout() {
        return R.layout.activity_agreement_info;
    }

    @Override
    public void initViews() {
        // Binds every view the callbacks and click handlers touch. This must run before initDatas
        // uses the recyclers and before the fetch callback fills the views.
        mTitleLayout = findViewById(R.id.title_layout);
        mLeftText = findViewById(R.id.left_text);
        mCenterText = findViewById(R.id.center_text);
        mRightText = findViewById(R.id.right_text);
        mPdfFirstImageView = findViewById(R.id.pdf_first_image_view);
        mSeeAgreement = findViewById(R.id.see_agreement);
        mSignPeopleListview = findViewById(R.id.sign_people_listview);
        mSignInfoListview = findViewById(R.id.sign_info_listview);
        mIsOrderSignTextview = findViewById(R.id.is_order_sign_textview);
        mSendPerson = findViewById(R.id.send_person);
        mSendTime = findViewById(R.id.send_time);
        mEndTimeText = findViewById(R.id.end_time_text);
        mMoreOptionLayout = findViewById(R.id.more_option_layout);
        mDownloadLayout = findViewById(R.id.download_layout);
        mCunzhengLayout = findViewById(R.id.cunzheng_layout);
        mRevokeLayout = findViewById(R.id.revoke_layout);
        mMoreOptionLayoutSon = findViewById(R.id.more_option_layout_son);
        mAgreementName = findViewById(R.id.agreement_name);
        mAgreementRemarksLayout = findViewById(R.id.agreement_remarks_layout);
        mRemarkDetailTextview = findViewById(R.id.remark_detail_textview);

        // Every clickable view shares the one listener, which dispatches on the view id.
        mLeftText.setOnClickListener(mOnClickListener);
        mRightText.setOnClickListener(mOnClickListener);
        mDownloadLayout.setOnClickListener(mOnClickListener);
        mCunzhengLayout.setOnClickListener(mOnClickListener);
        mRevokeLayout.setOnClickListener(mOnClickListener);
        mMoreOptionLayout.setOnClickListener(mOnClickListener);
        mSeeAgreement.setOnClickListener(mOnClickListener);
        mPdfFirstImageView.setOnClickListener(mOnClickListener);
        mAgreementRemarksLayout.setOnClickListener(mOnClickListener);
    }

    @Override
    public void initDatas() {
        // The adapters are created before the fetch is started, so the success callback finds them
        // non-null.
        initSignPeopleRecycler();
        initSignDetailRecycler();
        cntrt_sn = getIntent().getStringExtra("cntrt_sn");
        agreement_type = getIntent().getIntExtra("agreement_type", -1);
        setCenterText();
        // Stored user number, cast to int, with -1 when none is stored.
        mUser_sn = (int) SharedPrefrencesUtil.getInstance().getData("user_info", "user_sn", -1);
        mGetAgreementPresenter.get_single_agreement_not_draft(cntrt_sn);

        // For revoked agreements the right title button is hidden, which removes the way to open
        // the options menu.
        if (agreement_type == 4) {
            mRightText.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the page title from agreement_type: 1 drafts, 2 expired, 3 completed, 4 revoked, 5
     * waiting for others, 6 waiting for me. Any other value leaves the title as it is.
     */
    private void setCenterText() {
        Log.e("AgreementInfo","agreement_type:"+agreement_type);
        switch (agreement_type) {
            case 1:
                mCenterText.setText("草稿箱");
                break;
            case 2:
                mCenterText.setText("已过期");
                break;
            case 3:
                mCenterText.setText("已完成");
                break;
            case 4:
                mCenterText.setText("已撤销");
                break;
            case 5:
                mCenterText.setText("待他人签署");
                break;
            case 6:
                mCenterText.setText("待我签署");
                break;
            default:
                break;
        }
    }

    /**
     * Horizontal list of signer names built on mSignPeopleNames.
     */
    private void initSignPeopleRecycler() {
        mSignPeopleManager = new LinearLayoutManager(MyApp.mContext);
        mSignPeopleManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mSignPeopleAdapter3 = new SignPeopleAdapter3(mSignPeopleNames);
        mSignPeopleListview.setLayoutManager(mSignPeopleManager);
        mSignPeopleListview.setAdapter(mSignPeopleAdapter3);
    }

    /**
     * List of signer details built on mSignersBeanList.
     */
    private void initSignDetailRecycler() {
        mSignDetailManager = new LinearLayoutManager(MyApp.mContext);
        mSignPeopleManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mSignDetailAdapter = new SignDetailAdapter(mSignersBeanList);
        mSignInfoListview.setLayoutManager(mSignDetailManager);
        mSignInfoListview.setAdapter(mSignDetailAdapter);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.agreement_remarks_layout:
                    // With no remark text, tapping the remarks area does nothing.
                    if (mRemarkString.length() != 0) {
                        if (builder == null) {
                            builder = new AlertDialog.Builder(AgreementInfoActivity.this);
                            builder.setMessage(mRemarkString.toString());
                            builder.create().show();
                        } else {
                            builder.create().show();
                        }
                    }
                    break;
                case R.id.left_text:
                    finish();
                    break;
                case R.id.right_text:
                    // The options panel is shown here and hidden again by tapping the panel
                    // itself.
                    mMoreOptionLayout.setVisibility(View.VISIBLE);
                    break;
                case R.id.see_agreement:
                case R.id.pdf_first_image_view:
                    // The preview opens for every type except drafts (1) and revoked (4). filePath
                    // is passed even while null, that is, before any local download has finished.
                    if (agreement_type != 4 && agreement_type != 1) {
                        Intent intent = new Intent(AgreementInfoActivity.this, AgreementPreviewActivity.class);
                        intent.putExtra("agreement", agreement_type);
                        intent.putExtra("file_path", filePath);
                        intent.putExtra("file_name", fileName);
                        intent.putExtra("cntrt_no", cntrt_sn);
                        startActivity(intent);
                    }
                    break;
                case R.id.more_option_layout:
                    mMoreOptionLayout.setVisibility(View.GONE);
                    break;
                case R.id.download_layout:
                    //下载到本地
                    download_type = 0;
                    // fileName is null until the agreement fetch succeeds: there is nothing to
                    // download yet. filePath is only set by downloadComplete, so a tap before the
                    // completion event arrives enqueues the same download again.
                    if (fileName == null) {
                        Toast.makeText(mBaseActivity, "合同信息尚未加载，请稍后再试", Toast.LENGTH_SHORT).show();
                    } else if (filePath == null || filePath.equals("")) {
                        downloadAgreement(ServerAddress.of("https://contracts.example/" + fileName));
                        mMoreOptionLayout.setVisibility(View.GONE);
                    } else {
                        // A completion has already set filePath, so nothing is downloaded again.
                        Toast.makeText(mBaseActivity, "文件已下载完成", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.cunzheng_layout:
                    //存证
                    download_type = 1;
                    // This local builder shadows the remarks builder field and does not change it.
                    final AlertDialog.Builder builder = new AlertDialog.Builder(AgreementInfoActivity.this);
                    builder.setMessage("使用“证宝宝”将该文件存证，将扣除2元证宝宝余额");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The progress dialog is closed in both callbacks and also in onPause.
                            ProgressDialogUtil.getInstance().show(AgreementInfoActivity.this, "", "加载中...");
                            new CunZhengPresenter(new OnResultListener() {
                                @Override
                                public void onSuccess(Object... objs) {
                                    ProgressDialogUtil.getInstance().cancel();
                                    final AlertDialog.Builder builder = new AlertDialog.Builder(AgreementInfoActivity.this);
                                    builder.setMessage("存证成功！存证文件请在证宝宝中查看");
                                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            builder.create().cancel();
                                        }
                                    });
                                    builder.create().show();
                                }

                                @Override
                                public void onFail(String errorMsg) {
                                    // A failure only closes the progress dialog and shows no
                                    // message.
                                    ProgressDialogUtil.getInstance().cancel();

                                }
                            }).cunzheng(cntrt_sn, AgreementInfoActivity.this);
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            builder.create().cancel();
                        }
                    });
                    builder.create().show();
                    break;
                case R.id.revoke_layout:
                    //撤销合同
                    new GetAgreementPresenter(new OnResultListener() {
                        @Override
                        public void onSuccess(Object... objs) {
                            Toast.makeText(mBaseActivity, "合同已撤销", Toast.LENGTH_SHORT).show();
                            Intent mIntent = new Intent(AgreementInfoActivity.this, MainActivity.class);
                            mIntent.putExtra("file_manager_click", 1);//此处是作为前往带标签的文件管理页面标志的
                            startActivity(mIntent);
                            finish();
                        }

                        @Override
                        public void onFail(String errorMsg) {
                            Toast.makeText(mBaseActivity, errorMsg, Toast.LENGTH_SHORT).show();

                        }
                    }).agreement_undo(cntrt_sn);
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Registering in onResume and unregistering in onPause means completion and reminder
        // events are received only while this screen is in the foreground.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any evidence-storage progress dialog left open when the screen loses focus.
        ProgressDialogUtil.getInstance().cancel();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 接收下载完毕的事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void downloadComplete(DownloadCompleteBean event) {
        // A local download completion records filePath as the download directory plus fileName,
        // which matches the destination set in downloadAgreement.
        if (download_type == 0) {
            filePath = Constants.DOWNLOAD_DIR + fileName;
            Toast.makeText(mBaseActivity, event.getIntro(), Toast.LENGTH_SHORT).show();
        } else if (download_type == 1) {
            //下载完成后将返回来的apk文件进行安装
            String apkUrl = "https://downloads.example/static/app-release.apk";
            // Takes the text after the last slash of the fixed URL; a URL ending in
            // "/static/x.apk" gives "x.apk". That name is then installed from the apk folder
            // inside the download directory.
            int i = apkUrl.lastIndexOf("/");
            String apkName = apkUrl.substring(i + 1, apkUrl.length());
            DownloadUtils.installAPK(Constants.DOWNLOAD_DIR + "apk/" + apkName);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void remindSigner(GetSingleAgreementBean1.DataBean.SignersBean signersBean) {
        // Receives a signer posted on the bus and sends the reminder with the signer number,
        // agreement type, agreement key and a fixed 1.
        mSendRemindPresenter.send_remind(signersBean.getSignerSn(), agreement_type, cntrt_sn, 1);
    }

    private void resetMoreOptionLayout() {
        // Gives the options panel a fixed size of 128 by 98 dp, aligned to the right with a 48 dp
        // top margin and an 8 dp right margin, then hides the revoke row.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtil.dip2px(128), DensityUtil.dip2px(98));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.setMargins(0, DensityUtil.dip2px(48), DensityUtil.dip2px(8), 0);
        mMoreOptionLayoutSon.setLayoutParams(layoutParams);
        mRevokeLayout.setVisibility(View.GONE);
    }

    /**
     * Enqueues a system download of the agreement file. This method does not record completion;
     * filePath is only set when downloadComplete receives the event.
     */
    private void downloadAgreement(String durl) {
        DownloadManager.Request request = new DownloadManager.Request(
                Uri.parse(durl));
        // 在通知栏中显示
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setTitle("文件下载");//设置通知的标题
        // The destination is the download directory plus fileName, the same path downloadComplete
        // later stores in filePath.
        File saveFile = new File(Constants.DOWNLOAD_DIR, fileName);
        request.setDestinationUri(Uri.fromFile(saveFile));
        DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        // The download runs in the system DownloadManager; the toast only confirms that it was
        // enqueued.
        downloadManager.enqueue(request);
        Toast.makeText(mBaseActivity, "开始下载...", Toast.LENGTH_SHORT).show();
    }
}
