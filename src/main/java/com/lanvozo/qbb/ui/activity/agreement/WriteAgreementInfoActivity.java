/*
 * Builds a contract's details before signing. initDatas either uploads the picked file to obtain
 * cntrt_no, or, with flag "2", loads the saved draft. Title, remark and signers come back through
 * onActivityResult, and infoMap packs them for the server. GetAgreementPresenter reports every
 * result through one listener, which branches on the bean type: a draft fills the screen, a write
 * result opens the stamping screen, and anything else counts as a saved draft. cntrt_no and
 * mFilePath stay null until the upload or the draft download finishes, and the buttons check them.
 */
package com.lanvozo.qbb.ui.activity.agreement;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvozo.qbb.Constants;
import com.lanvozo.qbb.R;
import com.lanvozo.qbb.api.OnResultListener;
import com.lanvozo.qbb.api.bean.agreement.GetSingleAgreementBean2;
import com.lanvozo.qbb.api.bean.agreement.WriteAgreementInfoBean;
import com.lanvozo.qbb.api.bean.user_manager.ContactInfoBean;
import com.lanvozo.qbb.api.presenter.UploadPDFPresenter;
import com.lanvozo.qbb.api.presenter.agreement.GetAgreementPresenter;
import com.lanvozo.qbb.api.tbs.LoadFileModel;
import com.lanvozo.qbb.api.upload.UploadEntity;
import com.lanvozo.qbb.ui.activity.MainActivity;
import com.lanvozo.qbb.ui.adapter.agreement.SignPeopleAdapter1;
import com.lanvozo.qbb.ui.app.MyApp;
import com.lanvozo.qbb.utils.ProgressDialogUtil;
import com.lanvozo.qbb.utils.SharedPrefrencesUtil;
import com.lanvozo.qbb.view.DatePickerDialog;
import com.lanvozo.qbb.view.MyPopView;
import com.branerio.sdk.facesign.utils.ServerAddress;

import fy.gzc.baselibrary.ui.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Agreement editor. Flag "1" uploads the picked file ("file_path") as a new draft; flag "2" opens the
 * draft "cntrt_sn" again. Title and remark come from InputTextActivity, signers from
 * AddSignPeopleActivity, the expiry from a date picker. "下一步" writes the info and goes on to
 * SignAgreementActivity to place the stamps; "保存草稿" keeps it as a draft.
 */
public class WriteAgreementInfoActivity extends BaseActivity {

    /**
     * onActivityResult tells apart which screen returned by these request codes.
     */
    private static final int REQUEST_TITLE = 1;
    private static final int REQUEST_REMARK = 2;
    private static final int REQUEST_SIGNERS = 3;

    private TextView mLeftText;
    private TextView mCenterText;
    private TextView mRightText;
    private TextView mFileName;
    private RelativeLayout mTitleLayout;
    private TextView mTitleText;
    private RelativeLayout mRemarkLayout;
    private TextView mRemarkText;
    private RelativeLayout mExpireLayout;
    private TextView mExpireText;
    private RecyclerView mSignPeopleListview;
    private TextView mAddSignPeople;
    private TextView mAddMe;
    private TextView mNext;

    private SignPeopleAdapter1 mSignPeopleAdapter1;
    /**
     * The adapter is given this same list, so the code changes it in place and calls
     * notifyDataSetChanged. Its order is the signing order sent in "signers".
     */
    private List<ContactInfoBean.DataBean> mSignPeople = new ArrayList<>();

    private String mFilePath;
    /**
     * Stays null until the upload succeeds or a draft key is read from the intent; both submit
     * buttons refuse to send while it is null.
     */
    private String cntrt_no;
    private String mTitle = "";
    private String mRemark = "";
    /**
     * Sent as the expiry as it stands when no date is picked.
     */
    private String mExpireTime = "无截止时间";

    private GetAgreementPresenter mGetAgreementPresenter = new GetAgreementPresenter(new OnResultListener() {
        @Override
        public void onSuccess(Object... objects) {
            ProgressDialogUtil.getInstance().cancel();
            // The type of objects[0] decides the branch, so each presenter call must answer with
            // its own bean class.
            if (objects[0] instanceof GetSingleAgreementBean2) {
                showDraft(((GetSingleAgreementBean2) objects[0]).getData());
            } else if (objects[0] instanceof WriteAgreementInfoBean) {
                Intent intent = new Intent(WriteAgreementInfoActivity.this, SignAgreementActivity.class);
                // The signer data the server returns for the write goes on to
                // SignAgreementActivity together with the local file, the contract number and the
                // chosen ordering.
                intent.putExtra("contacts_selected", (Serializable) ((WriteAgreementInfoBean) objects[0]).getData());
                intent.putExtra("file_path", mFilePath);
                intent.putExtra("cntrt_no", cntrt_no);
                intent.putExtra("is_order", mIsOrder);
                startActivity(intent);
                finish();
            } else {
                Toast.makeText(mBaseActivity, "已保存至草稿箱", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(WriteAgreementInfoActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        }

        @Override
        public void onFail(String error) {
            ProgressDialogUtil.getInstance().cancel();
            Toast.makeText(mBaseActivity, error, Toast.LENGTH_SHORT).show();
        }
    });

    /**
     * Progress arrives as ("", total, progress), the result as the UploadEntity.
     */
    private UploadPDFPresenter mUploadPDFPresenter = new UploadPDFPresenter(new OnResultListener() {
        @Override
        public void onSuccess(Object... objects) {
            // An UploadEntity marks the end of the upload: it carries the contract number and
            // resets the label to the bare file name.
            if (objects[0] instanceof UploadEntity) {
                cntrt_no = ((UploadEntity) objects[0]).getData().getCntrt_no();
                mFileName.setText(new File(mFilePath).getName());
            } else if ((long) objects[1] > 0) {
                mFileName.setText(new File(mFilePath).getName() + "  " + (long) objects[2] * 100 / (long) objects[1] + "%");
            }
        }

        @Override
        public void onFail(String error) {
            // After a failed upload cntrt_no stays null, so both buttons keep showing the
            // still-uploading toast.
            mFileName.setText(new File(mFilePath).getName() + "  上传失败");
            Toast.makeText(mBaseActivity, error, Toast.LENGTH_SHORT).show();
        }
    });

    /**
     * 0 means all signers at once and 1 means in order; it is sent as in_sequence and passed on as
     * is_order.
     */
    private int mIsOrder = 0;

    @Override
    public int initRootLayout() {
        return R.layout.activity_write_agreement_info;
    }

    @Override
    public void initViews() {
        mLeftText = (TextView) findViewById(R.id.left_text);
        mCenterText = (TextView) findViewById(R.id.center_text);
        mRightText = (TextView) findViewById(R.id.right_text);
        mFileName = (TextView) findViewById(R.id.file_name);
        mTitleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        mTitleText = (TextView) findViewById(R.id.title_text);
        mRemarkLayout = (RelativeLayout) findViewById(R.id.remark_layout);
        mRemarkText = (TextView) findViewById(R.id.remark_text);
        mExpireLayout = (RelativeLayout) findViewById(R.id.expire_layout);
        mExpireText = (TextView) findViewById(R.id.expire_text);
        mSignPeopleListview = (RecyclerView) findViewById(R.id.sign_people_listview);
        mAddSignPeople = (TextView) findViewById(R.id.add_sign_people);
        mAddMe = (TextView) findViewById(R.id.add_me);
        mNext = (TextView) findViewById(R.id.next);

        mLeftText.setOnClickListener(mOnClickListener);
        mRightText.setOnClickListener(mOnClickListener);
        mTitleLayout.setOnClickListener(mOnClickListener);
        mRemarkLayout.setOnClickListener(mOnClickListener);
        mExpireLayout.setOnClickListener(mOnClickListener);
        mAddSignPeople.setOnClickListener(mOnClickListener);
        mAddMe.setOnClickListener(mOnClickListener);
        mNext.setOnClickListener(mOnClickListener);
    }

    @Override
    public void initDatas() {
        mCenterText.setText("填写合同信息");
        mRightText.setVisibility(View.VISIBLE);
        mRightText.setText("保存草稿");

        LinearLayoutManager manager = new LinearLayoutManager(MyApp.mContext);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mSignPeopleAdapter1 = new SignPeopleAdapter1(mSignPeople);
        mSignPeopleListview.setLayoutManager(manager);
        mSignPeopleListview.setAdapter(mSignPeopleAdapter1);

        // The constant comes first so a missing flag falls to the upload branch instead of
        // throwing.
        if ("2".equals(getIntent().getStringExtra("flag"))) {
            cntrt_no = getIntent().getStringExtra("cntrt_sn");
            ProgressDialogUtil.getInstance().show(mBaseActivity, "", "加载中...");
            // On this path mFilePath stays null until showDraft has downloaded the file.
            mGetAgreementPresenter.get_single_agreement_draft(cntrt_no);
        } else {
            mFilePath = getIntent().getStringExtra("file_path");
            mFileName.setText(new File(mFilePath).getName());
            mUploadPDFPresenter.upload(new File(mFilePath));
        }
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.left_text:
                    finish();
                    break;
                case R.id.title_layout:
                    Intent title = new Intent(WriteAgreementInfoActivity.this, InputTextActivity.class);
                    // The int flag tells InputTextActivity which text is being edited; the answer
                    // comes back in the "text" extra.
                    title.putExtra("flag", 1);
                    startActivityForResult(title, REQUEST_TITLE);
                    break;
                case R.id.remark_layout:
                    Intent remark = new Intent(WriteAgreementInfoActivity.this, InputTextActivity.class);
                    remark.putExtra("flag", 2);
                    startActivityForResult(remark, REQUEST_REMARK);
                    break;
                case R.id.expire_layout:
                    Calendar c = Calendar.getInstance();
                    new DatePickerDialog(WriteAgreementInfoActivity.this, 0, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                            // The picker's month is 0-based, hence the + 1, and padding makes
                            // month 0 print as 01. The fixed 23:59:59 keeps the whole chosen day
                            // valid, and the label shows only the first 10 characters, the date
                            // part.
                            mExpireTime = String.format("%d-%02d-%02d 23:59:59", year, month + 1, dayOfMonth);
                            mExpireText.setText(mExpireTime.substring(0, 10));
                        }
                    }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
                    break;
                case R.id.add_sign_people:
                    Intent signers = new Intent(WriteAgreementInfoActivity.this, AddSignPeopleActivity.class);
                    // A copy of the current selection is passed, and the returned list replaces it
                    // in onActivityResult.
                    signers.putExtra("contacts_selected", new ArrayList<>(mSignPeople));
                    startActivityForResult(signers, REQUEST_SIGNERS);
                    break;
                case R.id.add_me:
                    // The user signs too: an entry with the user's own serial, shown as "我".
                    // A second tap takes it out again.
                    int my_sn = (int) SharedPrefrencesUtil.getInstance().getData("user_info", "user_sn", 0);
                    for (ContactInfoBean.DataBean dataBean : mSignPeople) {
                        if (dataBean.getCnttUserSn() == my_sn) {
                            // Returning right after the removal ends the for-each loop, so the
                            // changed list is never iterated again.
                            mSignPeople.remove(dataBean);
                            mSignPeopleAdapter1.notifyDataSetChanged();
                            return;
                        }
                    }
                    ContactInfoBean.DataBean me = new ContactInfoBean.DataBean();
                    me.setCnttUserSn(my_sn);
                    me.setRealName((String) SharedPrefrencesUtil.getInstance().getData("user_info", "real_name", ""));
                    me.setCell_phone((String) SharedPrefrencesUtil.getInstance().getData("user_info", "mobile", ""));
                    // Inserting at index 0 makes the user the first signer when the signing is in
                    // order.
                    mSignPeople.add(0, me);
                    mSignPeopleAdapter1.notifyDataSetChanged();
                    break;
                case R.id.right_text:
                    // Saving a draft needs only the contract number; title and signers may be
                    // empty, and no progress dialog is shown.
                    if (cntrt_no == null) {
                        Toast.makeText(mBaseActivity, "文件上传中,请稍候", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    mGetAgreementPresenter.save_agreement_info(infoMap());
                    break;
                case R.id.next:
                    // The checks run in order and the first failure only shows a toast. Both the
                    // contract number and a local file are needed, then a title, then at least one
                    // signer.
                    if (cntrt_no == null || mFilePath == null) {
                        Toast.makeText(mBaseActivity, "文件上传中,请稍候", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(mTitle)) {
                        Toast.makeText(mBaseActivity, "请输入合同主题", Toast.LENGTH_SHORT).show();
                    } else if (mSignPeople.size() == 0) {
                        Toast.makeText(mBaseActivity, "请添加签署人", Toast.LENGTH_SHORT).show();
                    } else if (mSignPeople.size() == 1) {
                        // With one signer the ordering does not matter, so the info is written as
                        // all at once.
                        write_info(0);
                    } else {
                        // Several signers: in order or all at once.
                        MyPopView popView = new MyPopView(WriteAgreementInfoActivity.this);
                        popView.setOrderOnClickListener(new MyPopView.OrderOnClickListener() {
                            @Override
                            public void order() {
                                write_info(1);
                            }
                        });
                        popView.setNoOrderOnClickListener(new MyPopView.NoOrderOnClickListener() {
                            @Override
                            public void no_order() {
                                write_info(0);
                            }
                        });
                        popView.setCancelListener(new MyPopView.CancelListener() {
                            // Cancelling sends nothing and leaves the previous ordering.
                            @Override
                            public void cancel() {
                            }
                        });
                        popView.showAtLocation(mNext, Gravity.BOTTOM, 0, 0);
                    }
                    break;
            }
        }
    };

    private void write_info(int isOrder) {
        // Set before infoMap runs, so in_sequence carries this choice; the success branch passes
        // the same value on as is_order.
        mIsOrder = isOrder;
        ProgressDialogUtil.getInstance().show(mBaseActivity, "", "加载中...");
        mGetAgreementPresenter.write_agreement_info(infoMap());
    }

    /**
     * signers is the JSON array of the signers' user serials, in signing order.
     */
    private Map<String, String> infoMap() {
        // Builds a JSON array by hand. The length > 1 test is false only right after "[", so the
        // first serial gets no comma: serials 12 and 34 give "[12,34]", and no signers give "[]".
        StringBuilder signers = new StringBuilder("[");
        for (ContactInfoBean.DataBean dataBean : mSignPeople) {
            signers.append(signers.length() > 1 ? "," : "").append(dataBean.getCnttUserSn());
        }
        Map<String, String> map = new HashMap<>();
        map.put("cntrt_no", cntrt_no);
        map.put("title", mTitle);
        map.put("remark", mRemark);
        map.put("expire_time", mExpireTime);
        map.put("in_sequence", String.valueOf(mIsOrder));
        map.put("signers", signers.append("]").toString());
        return map;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled screen or one with no data leaves the fields unchanged.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_TITLE:
                mTitle = data.getStringExtra("text");
                mTitleText.setText(mTitle);
                break;
            case REQUEST_REMARK:
                mRemark = data.getStringExtra("text");
                mRemarkText.setText(mRemark);
                break;
            case REQUEST_SIGNERS:
                mSignPeople.clear();
                // Refills the same list object the adapter holds rather than replacing the
                // reference.
                mSignPeople.addAll((List<ContactInfoBean.DataBean>) data.getSerializableExtra("contacts_selected"));
                mSignPeopleAdapter1.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Fills the screen from a saved draft and fetches its file to place the stamps on.
     */
    private void showDraft(GetSingleAgreementBean2.DataBean data) {
        mTitle = data.getTitle();
        mTitleText.setText(mTitle);
        mRemark = data.getRemark();
        mRemarkText.setText(mRemark);
        mExpireTime = data.getExpireTime();
        // Short values such as the default "无截止时间" are shown whole; longer ones are cut to the
        // date part.
        mExpireText.setText(mExpireTime.length() > 10 ? mExpireTime.substring(0, 10) : mExpireTime);
        // Kept so a draft saved again keeps its ordering; write_info overwrites it on "下一步".
        mIsOrder = data.getInSequence();
        mSignPeople.clear();
        // Server signers are rebuilt as ContactInfoBean entries, so add-me, AddSignPeopleActivity
        // and infoMap all work on one type.
        for (GetSingleAgreementBean2.DataBean.SignersBean signer : data.getSigners()) {
            ContactInfoBean.DataBean dataBean = new ContactInfoBean.DataBean();
            dataBean.setCnttUserSn(signer.getSignerSn());
            dataBean.setRealName(signer.getName());
            dataBean.setCell_phone(signer.getCell_phone());
            mSignPeople.add(dataBean);
        }
        mSignPeopleAdapter1.notifyDataSetChanged();

        // The local copy is named by the draft's document key inside the download directory.
        final File file = new File(Constants.DOWNLOAD_DIR, data.getDocKey());
        mFileName.setText(data.getFileName());
        LoadFileModel.loadPdfFile(ServerAddress.of("https://storage.example/" + data.getDocKey()), new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // Creates the directory if needed and writes the whole body at once. mFilePath
                    // is set only after the file is written, so "下一步" stays blocked until then.
                    file.getParentFile().mkdirs();
                    FileOutputStream fos = new FileOutputStream(file);
                    fos.write(response.body().bytes());
                    fos.close();
                    mFilePath = file.getAbsolutePath();
                } catch (Exception e) {
                    // Any error while writing takes the same path as a failed download: a toast,
                    // with mFilePath unchanged.
                    onFailure(call, e);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Toast.makeText(mBaseActivity, "文件下载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
