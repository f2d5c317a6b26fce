/*
 * Drives a certificate flow through the SdkManager singleton. Every public entry first checks
 * login. The int overload then fetches a token, stores its data as voucherId and branches to one
 * SDK step. The certificate path chains requestAuth, createCert and getCertInfo, each started from
 * the previous success callback, and then posts the certificate fields through
 * SendCertInfoPresenter. The String overload signs a hash. A 200005 failure re-enters the
 * certificate path, and is_sign_file with originHash carries the signing across it, so the final
 * upload success signs again.
 */
package com.lanvozo.qbb.api.presenter.gdca;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.lanvozo.qbb.api.BasePresenter;
import com.lanvozo.qbb.api.OnResultListener;
import com.lanvozo.qbb.api.bean.ca.FirstGDCABean;
import com.lanvozo.qbb.api.bean.ca.GDCAGetTokenBean;
import com.lanvozo.qbb.ui.app.MyApp;
import com.lanvozo.qbb.utils.FormatFileTime;
import com.lanvozo.qbb.utils.SharedPrefrencesUtil;
import com.branerio.sdk.facesign.GdcaCertResultListener;
import com.branerio.sdk.facesign.GdcaLoginListener;
import com.branerio.sdk.facesign.GdcaResultListener;
import com.branerio.sdk.facesign.SdkManager;
import com.branerio.sdk.facesign.model.GdcaCertModel;

import java.util.HashMap;
import java.util.Map;

public class GDCAPresenter extends BasePresenter{

    /**
     * Overwritten by each checkLogin overload and used by every later SDK call and toast, so the
     * private steps work only after a checkLogin has run.
     */
    private Activity mActivity;
    private OnResultListener mOnResultListener;
    /**
     * Set only from the token in the int overload; the String overload signs with its own
     * voucherId argument and leaves this field untouched.
     */
    private String voucherId;
    /**
     * True while a signing is pending; it is read after the certificate upload succeeds to decide
     * whether to sign again.
     */
    private boolean is_sign_file = false;
    /**
     * Hash from the most recent signing attempt, reused by that retry.
     */
    private String originHash;

    public GDCAPresenter(OnResultListener onResultListener) {
        this.mOnResultListener = onResultListener;
    }

    /**
     * action picks the step after login: 0 requests auth, then creates the cert, then uploads the
     * cert info; 1 changes the PIN; 2 resets the PIN; 3 uploads cert info directly. Any other
     * value fetches a token and stops.
     */
    public void checkLogin(final int action, Activity mActivity){
        this.mActivity = mActivity;
        SdkManager.getInstance().checkLogin(mActivity, new GdcaLoginListener() {
            @Override
            public void onLoginSuccess(int i) {
                new GDCAGetTokenPresenter(new OnResultListener() {
                    @Override
                    public void onSuccess(Object... values) {
                        // values[0] is the bean that GDCAGetTokenPresenter passes when the error
                        // is 0.
                        GDCAGetTokenBean bean = (GDCAGetTokenBean) values[0];
                        voucherId = bean.getData();
                        if(action == 0){
                            gdca_requestAuth(voucherId);
                        }else if(action == 1){
                            gdca_changePin();
                        }else if(action == 2){
                            gdca_resetPin();
                        }else if(action == 3){
                            gdca_getCertInfo(voucherId);
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        // Token failures are forwarded, but a login error only shows a toast, and
                        // the listener is never told.
                        mOnResultListener.onFail(error);
                    }
                }).get_token();
            }

            @Override
            public void onLoginError(int i, String s) {
                Toast.makeText(GDCAPresenter.this.mActivity, s, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 申请证书
     */
    private void gdca_requestAuth(final String voucherId){
        SdkManager.getInstance().requestAuth(mActivity, voucherId, new GdcaResultListener() {
            @Override
            public void onResultSuccess(String s) {
                Toast.makeText(mActivity, s, Toast.LENGTH_SHORT).show();
                // createCert reads the voucherId field, which holds the same value as this
                // parameter because the token callback set it first.
                gdca_creatCert();
            }

            @Override
            public void onResultError(int i, String s) {
                // Code 10003 is dropped silently. Other codes are logged and shown as a toast. In
                // both cases the listener gets no callback, so the caller waits indefinitely.
                if(i != 10003){
                    Log.e("gdca_debug", "i:" + i + "  s:" + s);
                    Toast.makeText(mActivity, s, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 创建证书
     */
    private void gdca_creatCert(){
        SdkManager.getInstance().createCert(mActivity,voucherId, new GdcaResultListener() {
            @Override
            public void onResultSuccess(String s) {
                // Success here continues straight into fetching and uploading the new certificate.
                gdca_getCertInfo(voucherId);
            }

            @Override
            public void onResultError(int i, String s) {
                Toast.makeText(mActivity, s, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 获取sign_cert
     */
    private void gdca_getCertInfo(String voucherId){
        SdkManager.getInstance().getCertInfo(mActivity, voucherId, new GdcaCertResultListener() {
            @Override
            public void onResultSuccess(GdcaCertModel gdcaCertModel) {
                MyApp.isHasCertificate = true;
                Map<String, String> infoMap = new HashMap<>();
                // The voucher id is sent to the server under the key api_token.
                infoMap.put("api_token", voucherId);
                infoMap.put("certSubjectName", gdcaCertModel.getCertSubjectName());
                infoMap.put("signCert", gdcaCertModel.getSignCert());
                // Both dates are parsed with Long.parseLong, so a null or non-numeric date throws
                // NumberFormatException inside this callback, and the upload never runs.
                infoMap.put("endDate", FormatFileTime.formatOther2(Long.parseLong(gdcaCertModel.getEndDate())));
                infoMap.put("certSerialNumber", gdcaCertModel.getCertSerialNumber());
                infoMap.put("startDate", FormatFileTime.formatOther2(Long.parseLong(gdcaCertModel.getStartDate())));
                new SendCertInfoPresenter(new OnResultListener() {
                    @Override
                    public void onSuccess(Object... values) {
                        // Records default_ca = 1 under user_info only after the server has
                        // accepted the certificate info.
                        SharedPrefrencesUtil.getInstance().saveData("user_info", "default_ca", 1);
                        // The caller gets an empty FirstGDCABean before any pending signing runs,
                        // so a retried signing leads to a second onSuccess carrying the SDK result
                        // string.
                        mOnResultListener.onSuccess(new FirstGDCABean());
                        if(is_sign_file){
                            gdca_sigeFile(originHash, voucherId);
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        // The server's error text is discarded here; only "error" reaches the
                        // caller.
                        mOnResultListener.onFail("error");
                    }
                }).send_certInfo(infoMap);
            }

            @Override
            public void onResultError(int i, String s) {
                // On failure the flag is cleared and the SDK message is forwarded unchanged.
                MyApp.isHasCertificate = false;
                mOnResultListener.onFail(s);
            }
        });
    }

    /**
     *  快捷修改签名密码
     */
    private void gdca_changePin(){
        // The result of changePin, like that of resetPin below, is only logged, and
        // mOnResultListener is never called.
        SdkManager.getInstance().changePin(mActivity, voucherId, new GdcaResultListener() {
            @Override
            public void onResultSuccess(String s) {
                Log.e("gdca_debug","changePin_success：" + s);
            }

            @Override
            public void onResultError(int i, String s) {
                Log.e("gdca_debug", "changePin_fail：" + s + "   i:" + i);
            }
        });
    }

    /**
     * 重置签名密码
     */
    private void gdca_resetPin(){
        SdkManager.getInstance().resetPin(mActivity, voucherId, new GdcaResultListener() {
            @Override
            public void onResultSuccess(String s) {
                Log.e("gdca_debug","resetPin_success："+s);
            }

            @Override
            public void onResultError(int i, String s) {
                Log.e("gdca_debug","resetPin_fail:"+s+"   i:"+i);
            }
        });
    }

    /**
     * 签署文件
     */
    public void checkLogin(final String originHash, final String voucherId, Activity mActivity){
        // No token is fetched on this path; the caller must supply a valid voucherId.
        this.mActivity = mActivity;
        SdkManager.getInstance().checkLogin(mActivity, new GdcaLoginListener() {
            @Override
            public void onLoginSuccess(int i) {
                gdca_sigeFile(originHash, voucherId);
            }

            @Override
            public void onLoginError(int i, String s) {
                Toast.makeText(GDCAPresenter.this.mActivity, s, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void gdca_sigeFile(String originHash, String voucherId){
        // The hash is remembered so a re-auth triggered by a failure can retry the signing. The
        // flag is cleared on success and on a failure that starts no re-auth.
        is_sign_file = true;
        this.originHash = originHash;
        SdkManager.getInstance().signFile(mActivity, originHash, voucherId, new GdcaResultListener() {
            @Override
            public void onResultSuccess(String s) {
                // The listener receives the SDK's result string, not a bean.
                mOnResultListener.onSuccess(s);
                is_sign_file = false;
            }

            @Override
            public void onResultError(int i, String s) {
                // error_code runs before onFail, so with 200005 a fresh login has already started
                // when the caller learns of the failure.
                error_code(i);
                Log.e("gdca_debug", "i:" + i + " s:" + s);
                mOnResultListener.onFail("error:" + s);
            }
        });
    }

    /**
     * Decides whether a signing failure is retried; only code 200005 keeps is_sign_file set.
     */
    private void error_code(int i){
        switch (i){
            // Restarts the full flow with action 0. That flow ends by signing originHash again,
            // because is_sign_file is still true.
            case 200005:
                checkLogin(0, mActivity);
                break;
            default:
                is_sign_file = false;
                break;
        }
    }
}
