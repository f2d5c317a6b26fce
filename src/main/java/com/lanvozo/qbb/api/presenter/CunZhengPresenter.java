/*
 * Submits a contract number to the server, with the request on the IO scheduler and the reply
 * handled on the Android main thread. Each reply first dismisses the shared progress dialog. Then
 * error 0 goes to the listener's onSuccess, and every other code except two goes to onFail through
 * ReturnErrorCodeUtil. Codes 30012 and 30014 are handled in the UI instead: an AlertDialog on the
 * given Activity shows a matching tip and lets the user launch an installed companion app or start
 * downloading it. The listener gets no callback in those two cases.
 */
package com.lanvozo.qbb.api.presenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.branerio.sdk.facesign.utils.ServerAddress;
import com.lanvozo.qbb.Constants;
import com.lanvozo.qbb.api.APIService;
import com.lanvozo.qbb.api.BasePresenter;
import com.lanvozo.qbb.api.MyObserver;
import com.lanvozo.qbb.api.OnResultListener;
import com.lanvozo.qbb.api.bean.user_login.ErrorCodeBean;
import com.lanvozo.qbb.utils.DownloadUtils;
import com.lanvozo.qbb.utils.HasZBBPackageUtils;
import com.lanvozo.qbb.utils.ProgressDialogUtil;
import com.lanvozo.qbb.utils.RetrofitUtil;
import com.lanvozo.qbb.utils.ReturnErrorCodeUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class CunZhengPresenter extends BasePresenter {
    private OnResultListener mOnResultListener;

    public CunZhengPresenter(OnResultListener onResultListener){
        this.mOnResultListener = onResultListener;
    }

    /**
     * The activity is used for the dialog, the toast and startActivity in the 30012/30014 branch,
     * and the observer holds on to it until the reply arrives.
     */
    public void cunzheng(String cntrt_no, Activity activity){
        Observable<ErrorCodeBean> observable = RetrofitUtil.getRetrofit(APIService.class)
                .cunzheng(cntrt_no);

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ErrorCodeBean>(){
                    @Override
                    public void onNext(ErrorCodeBean errorCodeBean) {
                        // This runs before the switch, so the progress dialog is closed for every
                        // reply code, success included.
                        ProgressDialogUtil.getInstance().cancel();
                        // Holds the dialog message; it stays empty unless the code is 30012 or
                        // 30014.
                        StringBuffer tip = new StringBuffer();
                        switch (errorCodeBean.getError()){
                            case 0:
                                mOnResultListener.onSuccess(errorCodeBean);
                                break;
                            // Unlike default, cases 30012 and 30014 only fill tip and do not call
                            // onFail, so the dialog below is the only response.
                            case 30012:
                                tip.append("证宝宝余额不足，请在“证宝宝”中充值余额");
                                break;
                            case 30014:
                                tip.append("证宝宝空间不足，请在“证宝宝”中购买空间");
                            break;
                            default:
                                mOnResultListener.onFail(ReturnErrorCodeUtil.codeInfo(errorCodeBean.getError()));
                                break;
                        }
                        // Balance or storage shortfall: offer to open or download the ZBB app
                        if(errorCodeBean.getError() == 30012 || errorCodeBean.getError() == 30014){
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                            builder.setMessage(tip);
                            // Checked once, when the dialog is built; the result picks the label
                            // of the positive button and decides in its click handler whether to
                            // download or to launch.
                            boolean isHaveZBB = HasZBBPackageUtils.isAvilible("com.lanvozo.zbb");
                            builder.setPositiveButton(isHaveZBB ? "打开证宝宝" : "下载证宝宝", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    builder.create().cancel();
                                    if(!isHaveZBB){
                                        Toast.makeText(activity, "请在通知栏中查看下载进度", Toast.LENGTH_SHORT).show();
                                        // Starts a download of the installer APK to the path made
                                        // of Constants.DOWNLOAD_DIR followed directly by apk.
                                        DownloadUtils.downloadAgreement(Constants.DOWNLOAD_DIR + "apk",ServerAddress.of("https://apps.example/static/app-release.apk"));
                                    }else{
                                        // An explicit MAIN intent that names both the package and
                                        // the activity class opens the installed app at that
                                        // screen.
                                        Intent intent = new Intent("android.intent.action.MAIN");
                                        ComponentName cn = new ComponentName("com.lanvozo.zbb","com.lanvozo.zbb.ui.main.MainActivity");
                                        intent.setComponent(cn);
                                        activity.startActivity(intent);
                                    }
                                }
                            });
                            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    builder.create().cancel();
                                }
                            });
                            builder.create().show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Stream failures skip the dialog logic and report error: plus the
                        // exception's toString.
                        mOnResultListener.onFail("error:"+e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
