/*
 * Lets the user buy one of three sign-count packages and pay by WeChat, by Alipay, or by a zbb
 * balance that needs a password. Clicks on the package rows set package_id, buy_count and the
 * price label, and clicks on the payment rows set payType. Pressing pay sends both values to
 * BuyPackagePresenter, whose reply is sent to the matching pay path by reading payType. When the
 * activity is shown, the zbb balance is loaded once and the remaining sign count is reloaded on
 * each resume. A successful Alipay payment, or an activity result with errorCode 0, adds buy_count
 * to the local count and to the saved preference.
 */
package com.lanvozo.qbb.ui.activity.consume;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.lanvozo.qbb.Constants;
import com.lanvozo.qbb.R;
import com.lanvozo.qbb.api.OnResultListener;
import com.lanvozo.qbb.api.presenter.BuyPackagePresenter;
import com.lanvozo.qbb.api.presenter.GetMainPageInfoPresenter;
import com.lanvozo.qbb.api.presenter.GetZbbRemainderPresenter;
import com.lanvozo.qbb.api.presenter.ZbbPayPresenter;
import com.lanvozo.qbb.bean.MainPageInfoBean;
import com.lanvozo.qbb.bean.pay.WxBean;
import com.lanvozo.qbb.bean.pay.ZbbBean;
import com.lanvozo.qbb.bean.pay.ZbbRemainderBean;
import com.lanvozo.qbb.bean.pay.ZfbBean;
import com.lanvozo.qbb.bean.pay.ZfbPayResult;
import com.lanvozo.qbb.utils.MD5Utils;
import com.lanvozo.qbb.utils.ProgressDialogUtil;
import com.lanvozo.qbb.utils.SharedPrefrencesUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import fy.gzc.baselibrary.ui.BaseActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class BuyPackageManagerActivity extends BaseActivity {
    private TextView mLeftText;
    private TextView mCenterText;
    private TextView mRightText;
    private TextView mSurpluesCount;
    private TextView mMoney;
    private TextView mPay;
    private RelativeLayout mCount10Layout;
    private RelativeLayout mCount30Layout;
    private RelativeLayout mCount50Layout;
    private RelativeLayout mWxLayout;
    private RelativeLayout mZfbLayout;
    private ImageView mCount10Selected;
    private ImageView mCount30Selected;
    private ImageView mCount50Selected;
    private ImageView mWxSelected;
    private ImageView mZfbSelected;
    /**
     * Payment method code: 1 selects WeChat, 2 selects Alipay, 3 selects zbb, and -1 means none is
     * chosen. It starts at 1, so pressing pay before any selection sends package 1 with WeChat.
     */
    private int payType = 1;
    /**
     * Package code sent to buy_package: 1, 2 or 3 for the 10, 30 and 50 rows, with the labels ￥18,
     * ￥50 and ￥88.
     */
    private int package_id = 1;
    private IWXAPI api;
    private RelativeLayout mZbbLayout;
    private ImageView mZbbSelected;
    /**
     * Balance in whole units after dividing the server total by 100. It stays 0 until the
     * remainder request succeeds, so the zbb row counts as unaffordable until then.
     */
    private int zbb_remainder = 0;
    /**
     * Stays -1 until the main page info request returns data, and is then raised locally by
     * buy_count after each successful payment.
     */
    private int left_sign_count = -1;
    /**
     * Number of signs the selected package adds. It is read only after a successful payment, to
     * update the count without another request.
     */
    private int buy_count = 10;
    private ViewStub mViewStub;
    private EditText mZbbPwdEdit;
    private TextView mCancel;
    private TextView mDetermine;
    /**
     * Root of the password panel inflated from mViewStub. It stays null until the first zbb order
     * arrives and is kept so the stub is inflated only once.
     */
    private View mZbbPwdView;

    /**
     * Receives the order that buy_package creates and starts the payment flow for the method the
     * user picked.
     */
    private BuyPackagePresenter mBuyPackagePresenter = new BuyPackagePresenter(new OnResultListener() {
        @Override
        public void onSuccess(Object... o) {
            // The bean class in o[0] is chosen from the current payType, so payType must still
            // hold the value that was sent with the request when the reply arrives.
            if (payType == 2) {
                ZfbBean zfbBean = (ZfbBean) o[0];
                zfb(zfbBean.getData());
            } else if (payType == 1) {
                WxBean wxBean = (WxBean) o[0];
                wx(wxBean.getData());
            }else if (payType == 3){
                ZbbBean zbbBean = (ZbbBean) o[0];
                // For zbb, the returned data is kept as the order number and the password panel is
                // shown for confirmation.
                initViewStub(zbbBean.getData());
            }
        }

        @Override
        public void onFail(String s) {
            Toast.makeText(mBaseActivity, s, Toast.LENGTH_SHORT).show();
        }
    });

    /**
     * Loads the zbb balance once, from initDatas, and shows the zbb row only if it covers the
     * cheapest package.
     */
    private GetZbbRemainderPresenter mGetZbbRemainderPresenter = new GetZbbRemainderPresenter(new OnResultListener() {
        @Override
        public void onSuccess(Object... o) {
            ZbbRemainderBean zbbRemainderBean = (ZbbRemainderBean) o[0];
            // Integer division drops the remainder: a total of 1799 gives 17, which hides the row,
            // and 1800 gives 18, which shows it.
            zbb_remainder = zbbRemainderBean.getData().getTotal()/100;
            // 18 matches the default 10-count package, which is the selection in place before any
            // package row is clicked.
            if (zbb_remainder < 18){
                mZbbLayout.setVisibility(View.GONE);
            }else {
                mZbbLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onFail(String s) {
            Toast.makeText(mBaseActivity, s, Toast.LENGTH_SHORT).show();
        }
    });

    /**
     * Fetches the remaining sign count on every onResume and closes the progress dialog that
     * onResume opened.
     */
    private GetMainPageInfoPresenter mGetMainPageInfoPresenter = new GetMainPageInfoPresenter(new OnResultListener() {

        @Override
        public void onSuccess(Object... o) {
            MainPageInfoBean baseBean = (MainPageInfoBean) o[0];

            // The dialog is closed on both success and failure, so a failed request does not leave
            // the loading dialog on screen.
            ProgressDialogUtil.getInstance().cancel();
            // If the reply has no data, the count, the preference and the label all keep their
            // previous values.
            if (baseBean.getData() != null){
                left_sign_count = baseBean.getData().getSigntimes();
                // Saves the server value under the same key that the payment success paths update,
                // so the stored count matches the screen.
                SharedPrefrencesUtil.getInstance().saveData("user_info", "sign_times_left", left_sign_count);
                mSurpluesCount.setText(String.valueOf(left_sign_count));
            }
        }

        @Override
        public void onFail(String s) {
            ProgressDialogUtil.getInstance().cancel();
            Toast.makeText(mBaseActivity, s, Toast.LENGTH_SHORT).show();
        }
    });

    @Override
    public int initRootLayout() {
        return R.layout.activity_buy_package_manager;
    }

    /**
     * findViewById must run before any listener is attached, because it fills every view field
     * used below.
     */
    @Override
    public void initViews() {
        findViewById();
        mLeftText.setOnClickListener(mOnClickListener);
        mRightText.setOnClickListener(mOnClickListener);
        mPay.setOnClickListener(mOnClickListener);
        mCount10Layout.setOnClickListener(mOnClickListener);
        mCount30Layout.setOnClickListener(mOnClickListener);
        mCount50Layout.setOnClickListener(mOnClickListener);
        mWxLayout.setOnClickListener(mOnClickListener);
        mZfbLayout.setOnClickListener(mOnClickListener);
        mZbbLayout.setOnClickListener(mOnClickListener);
    }

    @Override
    public void initDatas() {
        mLeftText.setText("首页");
        mCenterText.setText("套餐管理");
        mRightText.setVisibility(View.VISIBLE);
        mRightText.setText("消费记录");
        // Only the balance is requested here. The sign count is fetched in onResume, which runs
        // after this on every return to the screen.
        mGetZbbRemainderPresenter.get_zbb_remainder();
    }

    /**
     * One listener serves all clickable rows and tells them apart by view id. Each package row
     * sets the price, package_id and buy_count together, and each payment row marks its own check
     * icon and clears the other two.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.left_text:
                    finish();
                    break;
                case R.id.right_text:
                    Intent toConsumeRecordIntent = new Intent(BuyPackageManagerActivity.this, ConsumeRecordActivity.class);
                    startActivity(toConsumeRecordIntent);
                    break;
                case R.id.pay:
                    // Only -1 blocks the request, and -1 is set only when a package change hides
                    // the zbb row while zbb is selected.
                    if (payType == -1){
                        Toast.makeText(mBaseActivity, "请选择支付方式", Toast.LENGTH_SHORT).show();
                    }else {
                        mBuyPackagePresenter.buy_package(package_id, payType);
                    }
                    break;
                // The 10-count row uses the 18 threshold but leaves payType unchanged, unlike the
                // 30 and 50 rows.
                case R.id.count_10_layout:
                    mCount10Selected.setImageDrawable(getResources().getDrawable(R.mipmap.selected_icon));
                    mCount30Selected.setImageDrawable(getResources().getDrawable(R.mipmap.no_selected_icon));
                    mCount50Selected.setImageDrawable(getResources().getDrawable(R.mipmap.no_selected_icon));
                    mMoney.setText("￥18");
                    package_id = 1;
                    buy_count = 10;
                    if (zbb_remainder < 18){
                        mZbbLayout.setVisibility(View.GONE);
                    }else {
                        mZbbLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.count_30_layout:
                    mCount30Selected.setImageDrawable(getResources().getDrawable(R.mipmap.selected_icon));
                    mCount10Selected.setImageDrawable(getResources().getDrawable(R.mipmap.no_selected_icon));
                    mCount50Selected.setImageDrawable(getResources().getDrawable(R.mipmap.no_selected_icon));
                    mMoney.setText("￥50");
                    package_id = 2;
                    buy_count = 30;
                    // Example: a balance of 40 is below 50, so the row is hidden. If zbb was
                    // selected, payType is reset so pay asks for a method instead.
                    if (zbb_remainder < 50){
                        mZbbLayout.setVisibility(View.GONE);
                        if (payType == 3){
                            payType = -1;
                        }
                    }else {
                        mZbbLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.count_50_layout:
                    mCount50Selected.setImageDrawable(getResources().getDrawable(R.mipmap.selected_icon));
                    mCount30Selected.setImageDrawable(getResources().getDrawable(R.mipmap.no_selected_icon));
                    mCount10Selected.setImageDrawable(getResources().getDrawable(R.mipmap.no_selected_icon));
                    mMoney.setText("￥88");
                    package_id = 3;
                    buy_count = 50;
                    // Same rule with the 88 price: a balance of 60 hides the zbb row here but
                    // keeps it visible for the 30-count package.
                    if (zbb_remainder < 88){
                        mZbbLayout.setVisibility(View.GONE);
                        if (payType == 3){
                            payType = -1;
                        }
                    }else {
                        mZbbLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                // The three payment rows are mutually exclusive: each one sets its own icon to
                // selected and the other two to unselected before setting payType.
                case R.id.wx_layout:
                    mWxSelected.setImageDrawable(getResources().getDrawable(R.mipmap.selected_icon));
                    mZfbSelected.setImageDrawable(getResources().getDrawable(R.mipmap.no_selected_icon));
                    mZbbSelected.setImageDrawable(getResources().getDrawable(R.mipmap.no_selected_icon));
                    payType = 1;
                    break;
                case R.id.zfb_layout:
                    mWxSelected.setImageDrawable(getResources().getDrawable(R.mipmap.no_selected_icon));
                    mZfbSelected.setImageDrawable(getResources().getDrawable(R.mipmap.selected_icon));
                    mZbbSelected.setImageDrawable(getResources().getDrawable(R.mipmap.no_selected_icon));
                    payType = 2;
                    break;
                case R.id.zbb_layout:
                    mWxSelected.setImageDrawable(getResources().getDrawable(R.mipmap.no_selected_icon));
                    mZfbSelected.setImageDrawable(getResources().getDrawable(R.mipmap.no_selected_icon));
                    mZbbSelected.setImageDrawable(getResources().getDrawable(R.mipmap.selected_icon));
                    payType = 3;
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Binds every view field. mZbbPwdEdit, mCancel and mDetermine are not bound here, because they
     * exist only after the stub is inflated.
     */
    private void findViewById() {
        mLeftText = (TextView) findViewById(R.id.left_text);
        mCenterText = (TextView) findViewById(R.id.center_text);
        mRightText = (TextView) findViewById(R.id.right_text);
        mSurpluesCount = (TextView) findViewById(R.id.surplues_count);
        mMoney = (TextView) findViewById(R.id.money);
        mPay = (TextView) findViewById(R.id.pay);
        mCount10Layout = (RelativeLayout) findViewById(R.id.count_10_layout);
        mCount30Layout = (RelativeLayout) findViewById(R.id.count_30_layout);
        mCount50Layout = (RelativeLayout) findViewById(R.id.count_50_layout);
        mWxLayout = (RelativeLayout) findViewById(R.id.wx_layout);
        mZfbLayout = (RelativeLayout) findViewById(R.id.zfb_layout);
        mCount10Selected = (ImageView) findViewById(R.id.count_10_selected);
        mCount30Selected = (ImageView) findViewById(R.id.count_30_selected);
        mCount50Selected = (ImageView) findViewById(R.id.count_50_selected);
        mWxSelected = (ImageView) findViewById(R.id.wx_selected);
        mZfbSelected = (ImageView) findViewById(R.id.zfb_selected);
        mZbbLayout = (RelativeLayout) findViewById(R.id.zbb_layout);
        mZbbSelected = (ImageView) findViewById(R.id.zbb_selected);
        mViewStub = (ViewStub) findViewById(R.id.viewStub);
    }

    private void zfb(final String orderInfo) {
        // PayTask.payV2 blocks until the Alipay flow ends, so it runs on the io scheduler and the
        // result is handled on the main thread, where views can be changed.
        Observable.create(new ObservableOnSubscribe<Message>() {

            @Override
            public void subscribe(ObservableEmitter<Message> e) throws Exception {
                PayTask alipay = new PayTask(BuyPackageManagerActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                e.onNext(msg);
            }

        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Message>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Message value) {
                        // The Map returned by payV2 travels in Message.obj and is wrapped to read
                        // its resultStatus.
                        ZfbPayResult payResult = new ZfbPayResult((Map<String, String>) value.obj);
                        payResult.getResult();

                        String resultStatus = payResult.getResultStatus();
                        // 判断resultStatus 为“9000”则代表支付成功
                        if (TextUtils.equals(resultStatus, "9000")) {
                            Toast.makeText(BuyPackageManagerActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                            // Saves and shows the old count plus the package size. For example, 5
                            // left and a 30 package gives 35, without asking the server again.
                            SharedPrefrencesUtil.getInstance().saveData("user_info", "sign_times_left", left_sign_count + buy_count);
                            left_sign_count += buy_count;
                            mSurpluesCount.setText(String.valueOf(left_sign_count));
                        } else {
                            // Any status other than "9000" or "6001" falls to the failure toast.
                            if (TextUtils.equals(resultStatus, "6001")) {
                                // "6001"代表用户取消支付
                                Toast.makeText(BuyPackageManagerActivity.this, "支付取消", Toast.LENGTH_SHORT).show();
                            } else {
                                // 其他值判断为支付失败
                                Toast.makeText(BuyPackageManagerActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Builds a WeChat PayReq from the server's prepay data and sends it through the IWXAPI kept in
     * api. No result is handled in this method.
     */
    private void wx(WxBean.DataBean data) {
        api = WXAPIFactory.createWXAPI(this, Constants.WX_APP_ID);
        PayReq request = new PayReq();
        request.appId = Constants.WX_APP_ID;
        request.partnerId = data.getPartnerid();
        request.prepayId = data.getPrepayid();
        request.packageValue = data.getPackageX();
        request.nonceStr = data.getNoncestr();
        // PayReq carries the timestamp as a string, so the numeric value from the bean is
        // converted.
        request.timeStamp =String.valueOf(data.getTimestamp());
        request.sign = data.getSign();
        // The app id is registered with the API before the request is sent.
        api.registerApp(Constants.WX_APP_ID);
        api.sendReq(request);
    }

    /**
     * Shows the password panel for a zbb order and sends the MD5 of the entered password together
     * with order_no.
     */
    private void initViewStub(final String order_no) {
        // ViewStub.inflate can be called only once, because the stub removes itself from its
        // parent. Later calls reuse the saved view and only make it visible again.
        if (mZbbPwdView == null){
            mZbbPwdView = mViewStub.inflate();
            mZbbPwdEdit = (EditText) mZbbPwdView.findViewById(R.id.zbb_pwd);
            mCancel = (TextView) findViewById(R.id.cancel);
            mDetermine = (TextView) findViewById(R.id.determine);
        }else {
            mZbbPwdView.setVisibility(View.VISIBLE);
        }

        // Both listeners are replaced on every call, so the confirm button always uses the
        // order_no from the latest order.
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mZbbPwdView.setVisibility(View.GONE);
            }
        });

        mDetermine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty field only shows a toast and leaves the panel open for another try.
                if (mZbbPwdEdit.getText().toString() == null || mZbbPwdEdit.getText().toString().equals("")){
                    Toast.makeText(BuyPackageManagerActivity.this, "请输入证宝宝密码", Toast.LENGTH_SHORT).show();
                }else {
                    // The password is MD5-hashed before it is handed to ZbbPayPresenter, and
                    // failures come back as a toast.
                    new ZbbPayPresenter(MD5Utils.md5(mZbbPwdEdit.getText().toString()), order_no, new OnResultListener() {
                        @Override
                        public void onSuccess(Object... o) {

                        }

                        @Override
                        public void onFail(String s) {
                            Toast.makeText(mBaseActivity, s, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });

    }

    /**
     * Handles a payment result delivered to this activity. Only RESULT_OK is read, and errorCode
     * -2, 0 and -1 mean cancelled, success and failed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("PayDebug", (resultCode == RESULT_OK) +"");
        if (resultCode == RESULT_OK){
            // A missing extra gives -100, which falls to the default case and shows nothing.
            int errorCode = data.getIntExtra("errorCode", -100);
            switch (errorCode){
                case -2:
                    Toast.makeText(mBaseActivity, "支付取消", Toast.LENGTH_SHORT).show();
                    break;
                case 0:
                    Toast.makeText(mBaseActivity, "支付成功", Toast.LENGTH_SHORT).show();
                    // Same local update as the Alipay success path: the saved count and the label
                    // both become left_sign_count plus buy_count.
                    SharedPrefrencesUtil.getInstance().saveData("user_info", "sign_times_left", left_sign_count + buy_count);
                    left_sign_count += buy_count;
                    mSurpluesCount.setText(String.valueOf(left_sign_count));
                    break;
                case -1:
                    Toast.makeText(mBaseActivity, "支付失败", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Reloads the sign count each time the activity comes to the foreground, including on return
     * from the consume record screen.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // This dialog is closed only in the main page info callbacks.
        ProgressDialogUtil.getInstance().show(this, "", "加载中...");
        mGetMainPageInfoPresenter.get_main_page_info();
    }
}
