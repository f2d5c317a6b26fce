/*
 * Runs the app's main screen. A bottom bar swaps MainFragment and FileManagerFragment into the
 * R.id.fragment container, a drawer that cannot be swiped open holds seven menu rows, and a
 * start-sign button begins creating an agreement from a picked file. Start-sign passes three gates
 * in turn: the draft count fetched at start-up, the storage-permission result in
 * onRequestPermissionsResult, and isVer, which mirrors the stored default_ca flag. With all three
 * passed, a file picker opens and onActivityResult forwards a file with an accepted extension to
 * WriteAgreementInfoActivity. Without isVer, the user is offered binding through mGDCAPresenter
 * instead. initDatas uses the views that initViews looks up, so it must run after it.
 */
package com.lanvozo.qbb.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvozo.qbb.R;
import com.lanvozo.qbb.api.OnResultListener;
import com.lanvozo.qbb.api.bean.agreement.GetSingleTypeAgreementBean;
import com.lanvozo.qbb.api.presenter.SendEquipmentIdPresenter;
import com.lanvozo.qbb.api.presenter.UserLoginPresenter;
import com.lanvozo.qbb.api.presenter.agreement.GetAgreementPresenter;
import com.lanvozo.qbb.api.presenter.gdca.GDCAPresenter;
import com.lanvozo.qbb.ui.activity.agreement.WriteAgreementInfoActivity;
import com.lanvozo.qbb.ui.activity.certificate.CertificateManagerActivity;
import com.lanvozo.qbb.ui.activity.consume.BuyPackageManagerActivity;
import com.lanvozo.qbb.ui.activity.register_login.LoginActivity;
import com.lanvozo.qbb.ui.activity.stamp.MyStampActivity;
import com.lanvozo.qbb.ui.app.MyApp;
import com.lanvozo.qbb.ui.fragment.main.FileManagerFragment;
import com.lanvozo.qbb.ui.fragment.main.MainFragment;
import com.lanvozo.qbb.utils.FileUtils;
import com.lanvozo.qbb.utils.SharedPrefrencesUtil;
import com.lanvozo.qbb.utils.UserInfoUtils;

import fy.gzc.baselibrary.manager.ActivityManager;
import fy.gzc.baselibrary.ui.BaseActivity;

public class MainActivity extends BaseActivity {

    private RelativeLayout mMainIconLayout;
    private RelativeLayout mFileManagerLayout;
    private FrameLayout mFragment;

    /**
     * Both fragments are created once with the activity and reused on every tab switch.
     * mFileManagerFragment gets fresh arguments each time it is shown.
     */
    private MainFragment mMainFragment = new MainFragment();
    private FileManagerFragment mFileManagerFragment = new FileManagerFragment();
    private DrawerLayout mActivityMain;
    private RelativeLayout mFirstItem;
    private RelativeLayout mSecondItem;
    private RelativeLayout mThirdItem;
    private RelativeLayout mFourthItem;
    private RelativeLayout mFifthItem;
    private RelativeLayout mSixthItem;
    private RelativeLayout mSeventhItem;
    private TextView mUserName;
    private TextView mUserPhone;
    private ImageView mStartSign;
    private ImageView mFirstPageIcon;
    private ImageView mFileManagerIcon;
    private TextView mFirstPageText;
    private TextView mFileManagerText;
    /**
     * Passed to FileManagerFragment as its "agreement_type" argument. It starts at 6 and only
     * perforClick changes it, so plain tab clicks reuse the type set last.
     */
    private int agreement_type = 6;
    private ImageView mGdcaIconView;
    /**
     * -1 means the draft count is not known yet; the start_sign case shows how it gates signing.
     */
    private int draftNum = -1;
    /**
     * False until initViews reads default_ca, then true for any non-zero stored value.
     */
    private boolean isVer = false;

    /**
     * On success this stores default_ca as the int 1 and refreshes isVer from it. initViews and
     * refresh read that key back with an (int) cast, so it has to stay an Integer.
     */
    private GDCAPresenter mGDCAPresenter = new GDCAPresenter(new OnResultListener() {
        @Override
        public void onSuccess(Object... objects) {
            SharedPrefrencesUtil.getInstance().saveData("user_info", "default_ca", 1);
            refresh();
        }

        @Override
        public void onFail(String error) {
            Toast.makeText(mBaseActivity, error, Toast.LENGTH_SHORT).show();
        }
    });
    /**
     * Logout only takes effect on success: stored user info is deleted, the activity finishes, the
     * auth token is overwritten with an empty string and the login screen starts. finish only
     * schedules the close, so starting LoginActivity afterwards from this instance still works.
     */
    private UserLoginPresenter mUserLoginPresenter = new UserLoginPresenter(new OnResultListener() {
        @Override
        public void onSuccess(Object... objects) {
            UserInfoUtils.del_user_info();
            MainActivity.this.finish();
            Intent intent7 = new Intent(MainActivity.this, LoginActivity.class);
            SharedPrefrencesUtil.getInstance().saveData("user_info", "auth-token", "");
            MainActivity.this.startActivity(intent7);
        }

        @Override
        public void onFail(String error) {
            Toast.makeText(mBaseActivity, error, Toast.LENGTH_SHORT).show();
        }
    });
    /**
     * Called once from initViews, and its result only feeds draftNum. Failures are dropped, so
     * after a failed request the start_sign draft check never blocks.
     */
    private GetAgreementPresenter mGetAgreementPresenter = new GetAgreementPresenter(new OnResultListener() {
        @Override
        public void onSuccess(Object... objects) {
            // draftNum starts at -1 and becomes the number of drafts when the response carries a
            // contract list. A failed call leaves it unchanged.
            if (objects[0] instanceof GetSingleTypeAgreementBean) {
                GetSingleTypeAgreementBean bean = (GetSingleTypeAgreementBean) objects[0];
                // The nested checks cover a response without data or a contracts list. An empty
                // list gives draftNum 0.
                if (bean != null && bean.getData() != null && bean.getData().getContracts() != null) {
                    draftNum = bean.getData().getContracts().size();
                }
            }
        }

        @Override
        public void onFail(String error) {

        }
    });

    /**
     * One listener serves every clickable view wired in initDatas and dispatches on the view id.
     * Ids without a case do nothing.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                //主页
                case R.id.main_icon_layout:
                    // Each tab case paints its own icon and label in the selected green and the
                    // other tab grey before swapping the fragment, so after a tab click exactly
                    // one tab looks selected.
                    mFirstPageIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.main_selected_icon));
                    mFirstPageText.setTextColor(getResources().getColor(R.color.color_10C786));
                    mFileManagerIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.file_manager_not_selected_icon));
                    mFileManagerText.setTextColor(getResources().getColor(R.color.color_C1C1C1));
                    operateFrag(R.id.fragment, mMainFragment, REPLACEFRAG);
                    break;

                //文件管理
                case R.id.file_manager_layout:
                    mFileManagerIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.file_manager_selected_cion));
                    mFileManagerText.setTextColor(getResources().getColor(R.color.color_10C786));

                    mFirstPageIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.main_not_selected_icon));
                    mFirstPageText.setTextColor(getResources().getColor(R.color.color_C1C1C1));
                    // A new Bundle is built on every click so the fragment sees the current
                    // agreement_type, e.g. 6 by default or the value last given to perforClick.
                    Bundle bundle = new Bundle();
                    bundle.putInt("agreement_type", agreement_type);
                    mFileManagerFragment.setArguments(bundle);
                    operateFrag(R.id.fragment, mFileManagerFragment, REPLACEFRAG);
                    break;

                //证书管理
                case R.id.first_item:
                    // MyApp.isHasCertificate is a static flag read at click time. When it is
                    // false, a toast appears instead of the certificate screen.
                    if (MyApp.isHasCertificate) {
                        Intent intent1 = new Intent(MainActivity.this, CertificateManagerActivity.class);
                        startActivity(intent1);
                    } else {
                        Toast.makeText(mBaseActivity, "暂无证书", Toast.LENGTH_SHORT).show();
                    }

                    break;

                //印章管理
                case R.id.second_item:
                    // isVer is set in initViews and again in refresh. Both stamp management and
                    // starting a signature depend on it.
                    if (isVer) {
                        Intent intent2 = new Intent(MainActivity.this, MyStampActivity.class);
                        startActivity(intent2);
                    } else {
                        Toast.makeText(mBaseActivity, "请先进行认证", Toast.LENGTH_SHORT).show();
                    }
                    break;

                //联系人管理
                case R.id.third_item:
                    Intent intent3 = new Intent(MainActivity.this, ContactsActivity.class);
                    startActivity(intent3);
                    break;

                //购买份数
                case R.id.fourth_item:
                    Intent intent4 = new Intent(MainActivity.this, BuyPackageManagerActivity.class);
                    startActivity(intent4);
                    break;

                //安全设置
                case R.id.fifth_item:
                    Intent intent5 = new Intent(MainActivity.this, SafeSetUpActivity.class);
                    startActivity(intent5);
                    break;

                //问题反馈
                case R.id.sixth_item:
                    Intent intent6 = new Intent(MainActivity.this, QuestFeedBackActivity.class);
                    startActivity(intent6);
                    break;

                //退出功能
                case R.id.seventh_item:
                    // Nothing changes locally here. The screen only changes when
                    // mUserLoginPresenter reports success, and a failure just shows the error as a
                    // toast.
                    mUserLoginPresenter.logout();
                    break;

                //开始签署
                case R.id.start_sign:
                    // Signing is refused only when more than ten drafts were reported. 11 blocks,
                    // 10 or fewer pass, and -1 (count not known or request failed) always passes.
                    if (draftNum > 10) {
                        Toast.makeText(mBaseActivity, "草稿箱已满", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The picker is not opened here. Request code 10001 routes the answer to the
                    // storage branch of onRequestPermissionsResult, where isVer is checked.
                    checkPermission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10001);
                    break;
            }
        }
    };

    @Override
    public void preOption() {
        ActivityManager.OnDestoryAllActivity();
    }

    @Override
    public int initRootLayout() {
        return R.layout.activity_main;
    }

    @Override
    public void initViews() {
        // String.valueOf turns a missing or non-String stored value into text, so the isEmpty
        // check below cannot meet null.
        String authToken = String.valueOf(SharedPrefrencesUtil.getInstance().getData("user_info", "auth-token", ""));
        // only whether a token exists is logged, never its value
        Log.e("MainActivity", "auth-token:" + (authToken.isEmpty() ? "" : "***"));
        mFragment = (FrameLayout) findViewById(R.id.fragment);
        mMainIconLayout = (RelativeLayout) findViewById(R.id.main_icon_layout);
        mFileManagerLayout = (RelativeLayout) findViewById(R.id.file_manager_layout);

        mStartSign = (ImageView) findViewById(R.id.start_sign);

        mFirstPageText = (TextView) findViewById(R.id.first_page_text);
        mFileManagerText = (TextView) findViewById(R.id.file_manager_text);

        mFirstPageIcon = (ImageView) findViewById(R.id.first_page_icon);
        mFileManagerIcon = (ImageView) findViewById(R.id.file_manager_icon);


        mActivityMain = (DrawerLayout) findViewById(R.id.activity_main);
        mFirstItem = (RelativeLayout) findViewById(R.id.first_item);
        mSecondItem = (RelativeLayout) findViewById(R.id.second_item);
        mThirdItem = (RelativeLayout) findViewById(R.id.third_item);
        mFourthItem = (RelativeLayout) findViewById(R.id.fourth_item);
        mFifthItem = (RelativeLayout) findViewById(R.id.fifth_item);
        mSixthItem = (RelativeLayout) findViewById(R.id.sixth_item);
        mSeventhItem = (RelativeLayout) findViewById(R.id.seventh_item);
        mUserName = (TextView) findViewById(R.id.user_name);
        mUserPhone = (TextView) findViewById(R.id.user_phone);
        mGdcaIconView = (ImageView) findViewById(R.id.gdca_icon_view);

        // Fetches agreements of type 1 to fill draftNum. Until the response arrives, draftNum
        // stays -1.
        mGetAgreementPresenter.get_single_type_agreement(1);

        // Any non-zero default_ca counts as verified. Unlike refresh, this leaves mGdcaIconView's
        // visibility as the layout sets it.
        isVer = (int) SharedPrefrencesUtil.getInstance().getData("user_info", "default_ca", 0) == 0 ? false : true;
        // The phone-state request is made on every initViews. Its answer under code 10000 either
        // starts the equipment-id presenter or opens the app's settings page.
        checkPermission(new String[]{Manifest.permission.READ_PHONE_STATE}, 10000);
    }

    @Override
    public void initDatas() {
        // The main fragment is shown first. The file tab is selected at the end only on request,
        // through the same click path as a tap.
        operateFrag(R.id.fragment, mMainFragment, REPLACEFRAG);
        mMainIconLayout.setOnClickListener(mOnClickListener);
        mFileManagerLayout.setOnClickListener(mOnClickListener);

        mFirstItem.setOnClickListener(mOnClickListener);
        mSecondItem.setOnClickListener(mOnClickListener);
        mThirdItem.setOnClickListener(mOnClickListener);
        mFourthItem.setOnClickListener(mOnClickListener);
        mFifthItem.setOnClickListener(mOnClickListener);
        mSixthItem.setOnClickListener(mOnClickListener);
        mSeventhItem.setOnClickListener(mOnClickListener);
        mStartSign.setOnClickListener(mOnClickListener);
        // LOCK_MODE_LOCKED_CLOSED stops swipe gestures from opening the drawer; openDrawerLayout
        // can still open it from code.
        mActivityMain.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        mUserName.setText((String) SharedPrefrencesUtil.getInstance().getData("user_info", "real_name", ""));
        String user_phone = (String) SharedPrefrencesUtil.getInstance().getData("user_info", "mobile", "");
        // An empty or missing phone clears the label instead of showing a bare prefix; a stored
        // "123" shows "(+86)123".
        if (user_phone != null && !user_phone.equals("")) {
            mUserPhone.setText("(+86)" + user_phone);
        } else {
            mUserPhone.setText("");
        }

        // getIntExtra returns the default 0 when the extra is absent, so only an explicit 1 opens
        // the file tab.
        if (getIntent() != null && getIntent().getIntExtra("file_manager_click", 0) == 1) {
            mFileManagerLayout.performClick();
        }
    }

    /**
     * Shows the GDCA icon when default_ca is non-zero. The key is read fresh on each call, and
     * isVer follows it, so a certificate bound after start-up counts.
     */
    public void refresh(){
        int ca = (int) SharedPrefrencesUtil.getInstance().getData("user_info", "default_ca", 0);
        isVer = ca != 0;
        if (ca == 0) {
            // GONE rather than INVISIBLE, so the icon takes no space while no default certificate
            // is stored.
            mGdcaIconView.setVisibility(View.GONE);
        } else {
            mGdcaIconView.setVisibility(View.VISIBLE);
        }
    }

    public void openDrawerLayout() {
        mActivityMain.openDrawer(Gravity.START);
    }

    /**
     * Sets the type first and then reuses the file tab click, so styling and fragment arguments
     * come from one path. For example, perforClick(3) shows FileManagerFragment with
     * agreement_type 3, and later tab taps keep 3.
     */
    public void perforClick(int agreement_type) {
        this.agreement_type = agreement_type;
        mFileManagerLayout.performClick();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers and other request codes are ignored.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 9:
                        // Request code 9 is the picker started from the storage branch of
                        // onRequestPermissionsResult. The returned path is judged only by its
                        // extension.
                        String real_file_path = FileUtils.getRealFilePath(MyApp.mContext, data.getData());
                        // The suffix is everything after the last dot. For example,
                        // "/sdcard/a.b/Report.PDF" gives "PDF", which the case-insensitive checks
                        // below accept.
                        String file_suffix = real_file_path.substring(real_file_path.lastIndexOf(".") + 1);
                        // Accepted: doc, docx, txt, five image extensions and pdf. Anything else
                        // only shows a toast.
                        if (file_suffix.equalsIgnoreCase("doc") || file_suffix.equalsIgnoreCase("docx")
                                || file_suffix.equalsIgnoreCase("txt") || file_suffix.equalsIgnoreCase("jpg")
                                || file_suffix.equalsIgnoreCase("jpeg") || file_suffix.equalsIgnoreCase("png")
                                || file_suffix.equalsIgnoreCase("gif") || file_suffix.equalsIgnoreCase("bmp")
                                || file_suffix.equalsIgnoreCase("pdf")) {
                            Intent intent = new Intent(this, WriteAgreementInfoActivity.class);
                            // The flag is put as the String "1", not an int, so the receiving
                            // screen must read it as a string extra.
                            intent.putExtra("flag", "1");
                            intent.putExtra("file_path", real_file_path);
                            startActivity(intent);
                        } else {
                            Toast.makeText(mBaseActivity, "不支持该文件", Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
                break;
        }
    }

    public void checkPermission(String[] permissions, int request_code) {
        // Current grants are not checked first. Android decides whether a dialog appears, and the
        // answer comes back through onRequestPermissionsResult with the same request code.
        ActivityCompat.requestPermissions(this, permissions, request_code);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both request codes use the same all-granted test: one denied entry clears the flag. An
        // empty grantResults leaves it true, because the loop never runs.
        if (requestCode == 10000) {
            boolean isAllGranted = true;
            for (int grant : grantResults) {
                if (grant != PackageManager.PERMISSION_GRANTED) {
                    isAllGranted = false;
                    break;
                }
            }
            // On full grant, a SendEquipmentIdPresenter is created with MyApp.registerId and empty
            // callbacks. No reference is kept and no method is called on it, so any work it does
            // starts from its constructor.
            if (isAllGranted) {
                // 所需的权限均正常获取
                new SendEquipmentIdPresenter(MyApp.registerId, new OnResultListener() {
                    @Override
                    public void onSuccess(Object... objects) {

                    }

                    @Override
                    public void onFail(String error) {

                    }
                });
            } else {
                // 权限拒绝
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // Any denial opens the system details page for this app's own package, where
                // permissions can be granted by hand.
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent);
            }
        } else if (requestCode == 10001) {
            boolean isAllGranted = true;
            for (int grant : grantResults) {
                if (grant != PackageManager.PERMISSION_GRANTED) {
                    isAllGranted = false;
                    break;
                }
            }
            // With storage granted, isVer chooses between the picker and the binding prompt. Its
            // value comes from the last initViews or refresh.
            if (isAllGranted) {
                //通过读取SD卡目录下的文件
                if (isVer) {
                    Intent intent9 = new Intent();
                    intent9.setAction(Intent.ACTION_GET_CONTENT);
                    // documents and the pictures onActivityResult accepts
                    intent9.setType("*/*");
                    intent9.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"text/*", "application/*", "image/*"});
                    intent9.addCategory(Intent.CATEGORY_OPENABLE);
                    startActivityForResult(intent9, 9);
                } else {
                    new AlertDialog.Builder(MainActivity.this)
                            .setMessage("您尚未绑定CA证书,无法发起签名")
                            .setTitle("提示")
                            .setPositiveButton("去绑定",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            // Binding success stores default_ca and calls refresh,
                                            // but it does not open the picker. The user taps
                                            // start-sign again, and this time isVer lets the
                                            // picker through.
                                            mGDCAPresenter.checkLogin(0, mBaseActivity);
                                        }
                                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Cancelling only dismisses the dialog; isVer and the stored flag stay
                            // as they were.
                            dialogInterface.cancel();
                        }
                    }).create().show();
                }
            } else {
                // 权限拒绝
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // Same fallback as the phone-state branch: the user is sent to the app's system
                // details page.
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent);
            }
        }
    }
}
