/*
 * Screen where the user enters a code sent by SMS; the launching Intent supplies flag, mobile,
 * code and key, and flag decides which presenter requests a code on entry, which one resends it
 * and which one checks it when Next is pressed. The verification view copies whatever has been
 * typed into a shared buffer, and Next sends that buffer once it holds at least four characters. A
 * successful check opens the password, register or main screen, depending on the flow. The resend
 * button stays locked during a countdown, which starts in initDatas and again on each resend.
 */
package com.lanvozo.qbb.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import bj.gzc.verification_code.view.VerificationParentView;

import com.lanvozo.qbb.R;
import com.lanvozo.qbb.api.OnResultListener;
import com.lanvozo.qbb.api.bean.user_login.PhoneVerBean;
import com.lanvozo.qbb.api.presenter.ApplyNewCodePresenter;
import com.lanvozo.qbb.api.presenter.ApplyOldCodePresenter;
import com.lanvozo.qbb.api.presenter.ChangePwdSendCodePresenter;
import com.lanvozo.qbb.api.presenter.MessageVerPresenter;
import com.lanvozo.qbb.api.presenter.RetrievePwdPresenter;
import com.lanvozo.qbb.api.presenter.VerNewCodePresenter;
import com.lanvozo.qbb.api.presenter.VerOldCodePresenter;
import com.lanvozo.qbb.api.presenter.VerPresenter;
import com.lanvozo.qbb.asynctask.TimerAsyncTask;
import com.lanvozo.qbb.ui.activity.register_login.RegisterActivity;
import com.lanvozo.qbb.ui.activity.register_login.SetLoginPwdActivity;
import com.lanvozo.qbb.utils.SharedPrefrencesUtil;

import fy.gzc.baselibrary.manager.ActivityManager;
import fy.gzc.baselibrary.ui.BaseActivity;

public class InputVerificationCodeActivity extends BaseActivity {
    private LinearLayout mTitleBack;
    private TextView mTitleText;
    private TextView mPhoneNum;
    private VerificationParentView mVerificationView;
    private TextView mResend;
    private TextView mBtnNext;

    /**
     * Stays -1 until initViews reads the Intent; flows 0, 1, 4, 5 and 6 have branches, and any
     * other value makes Next do nothing after the length check and makes resend only restart the
     * countdown.
     */
    private int flag = -1;
    /**
     * Always holds the verification view's current text, since both listener callbacks replace its
     * content rather than add to it.
     */
    private StringBuilder mVerificationCodeStr = new StringBuilder();
    /**
     * Used by flows 0 and 1 (register_ver) and flow 4 (ver_code); on success the current flag and
     * the returned data, passed as "ukey", are forwarded to SetLoginPwdActivity, with result[0]
     * cast to PhoneVerBean.
     */
    private VerPresenter mVerPresenter = new VerPresenter(new OnResultListener() {
        @Override
        public void onSuccess(Object... result) {
            PhoneVerBean bean = (PhoneVerBean) result[0];
            Intent intent = new Intent(InputVerificationCodeActivity.this, SetLoginPwdActivity.class);
            intent.putExtra("flag", flag);
            intent.putExtra("ukey", bean.getData());
            startActivity(intent);
        }

        @Override
        public void onFail(String error) {
            Toast.makeText(mBaseActivity, error, Toast.LENGTH_SHORT).show();
        }
    });
    /**
     * The code-sending presenters here and below only react to failure, with a toast; the
     * countdown is already running because startTimer is called before the request.
     */
    private RetrievePwdPresenter mRetrievePwdPresenter = new RetrievePwdPresenter(new OnResultListener() {
        @Override
        public void onSuccess(Object... result) {

        }

        @Override
        public void onFail(String error) {
            Toast.makeText(mBaseActivity, error, Toast.LENGTH_SHORT).show();
        }
    });
    private MessageVerPresenter mMessageVerPresenter = new MessageVerPresenter(new OnResultListener() {
        @Override
        public void onSuccess(Object... result) {

        }

        @Override
        public void onFail(String error) {
            Toast.makeText(mBaseActivity, error, Toast.LENGTH_SHORT).show();
        }
    });
    private ChangePwdSendCodePresenter mChangePwdSendCodePresenter = new ChangePwdSendCodePresenter(new OnResultListener() {
        @Override
        public void onSuccess(Object... result) {

        }

        @Override
        public void onFail(String error) {
            Toast.makeText(mBaseActivity, error, Toast.LENGTH_SHORT).show();
        }
    });
    private ApplyOldCodePresenter mApplyOldCodePresenter = new ApplyOldCodePresenter(new OnResultListener() {
        @Override
        public void onSuccess(Object... result) {

        }

        @Override
        public void onFail(String error) {
            Toast.makeText(mBaseActivity, error, Toast.LENGTH_SHORT).show();
        }
    });
    /**
     * Flow 5 check: on success it opens RegisterActivity with flag set to 6, whatever the current
     * flag, plus the returned "ukey".
     */
    private VerOldCodePresenter mVerOldCodePresenter = new VerOldCodePresenter(new OnResultListener() {
        @Override
        public void onSuccess(Object... result) {
            PhoneVerBean bean = (PhoneVerBean) result[0];
            Intent intent = new Intent(InputVerificationCodeActivity.this, RegisterActivity.class);
            intent.putExtra("ukey", bean.getData());
            intent.putExtra("flag", 6);
            startActivity(intent);
        }

        @Override
        public void onFail(String error) {
            Toast.makeText(mBaseActivity, error, Toast.LENGTH_SHORT).show();
        }
    });
    private ApplyNewCodePresenter mApplyNewCodePresenter = new ApplyNewCodePresenter(new OnResultListener() {
        @Override
        public void onSuccess(Object... result) {

        }

        @Override
        public void onFail(String error) {
            Toast.makeText(mBaseActivity, error, Toast.LENGTH_SHORT).show();
        }
    });
    /**
     * Flow 6 check: stores the mobile read from the Intent under "user_info"/"mobile" before
     * opening MainActivity; the field is read when the callback runs, not when the presenter is
     * built.
     */
    private VerNewCodePresenter mVerNewCodePresenter = new VerNewCodePresenter(new OnResultListener() {
        @Override
        public void onSuccess(Object... result) {
            SharedPrefrencesUtil.getInstance().saveData("user_info", "mobile", mobile);
            Intent intent = new Intent(InputVerificationCodeActivity.this, MainActivity.class);
            startActivity(intent);
        }

        @Override
        public void onFail(String error) {
            Toast.makeText(mBaseActivity, error, Toast.LENGTH_SHORT).show();
        }
    });
    /**
     * All three come from Intent extras and are null if absent; code is the Intent value sent
     * again on resend for flows 0 and 1, not the code typed here.
     */
    private String mobile;
    private String code;
    private String key;

    @Override
    public int initRootLayout() {
        // Registers this screen with ActivityManager before the base class inflates the returned
        // layout.
        ActivityManager.OnCreateActivity(this);
        return R.layout.activity_input_verification_code;
    }

    @Override
    public void initViews() {
        mTitleBack = (LinearLayout) findViewById(R.id.title_back);
        mTitleText = (TextView) findViewById(R.id.title_text);
        mPhoneNum = (TextView) findViewById(R.id.phone_num);
        mVerificationView = (VerificationParentView) findViewById(R.id.verification_view);
        mResend = (TextView) findViewById(R.id.resend);
        mBtnNext = (TextView) findViewById(R.id.btn_next);

        // These fields are assigned after the presenters were built, which works because the
        // callbacks read flag and mobile only when they fire.
        flag = getIntent().getIntExtra("flag", -1);
        mobile = getIntent().getStringExtra("mobile");
        code = getIntent().getStringExtra("code");
        key = getIntent().getStringExtra("key");

        // Only flows 4, 5 and 6 request a code on entry; flows 0 and 1 send a request only when
        // resend is pressed.
        if (flag == 4) {
            mChangePwdSendCodePresenter.send_code();
        } else if (flag == 5) {
            mApplyOldCodePresenter.apply_old_code();
        } else if (flag == 6) {
            mApplyNewCodePresenter.apply_new_code(key, mobile);
        }
        mTitleText.setText(getResources().getString(R.string.input_verification_code));
    }

    @Override
    public void initDatas() {
        mPhoneNum.setText(mobile);
        mTitleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Complete and partial input are handled the same way, so typing "12" leaves the buffer at
        // "12" and deleting digits shrinks it too.
        mVerificationView.setOnResultListener(new VerificationParentView.OnResultListener() {
            @Override
            public void onComplete(String message) {
                // Clears the previous value so that appending gives just the latest text and never
                // a joined string such as "1212".
                if (mVerificationCodeStr.length() != 0) {
                    mVerificationCodeStr.delete(0, mVerificationCodeStr.length());
                }
                mVerificationCodeStr.append(message);
            }

            @Override
            public void notComplete(String message) {
                if (mVerificationCodeStr.length() != 0) {
                    mVerificationCodeStr.delete(0, mVerificationCodeStr.length());
                }
                mVerificationCodeStr.append(message);
            }
        });
        mResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown starts before the request, so the button stays locked even if
                // sending fails.
                startTimer();
                if (flag == 0) {
                    mRetrievePwdPresenter.retrieve_pwd(key, mobile, code, "+86");
                } else if (flag == 1) {
                    mMessageVerPresenter.message_ver(key, mobile, code);
                } else if (flag == 4) {
                    mChangePwdSendCodePresenter.send_code();
                } else if (flag == 5) {
                    mApplyOldCodePresenter.apply_old_code();
                } else if (flag == 6) {
                    mApplyNewCodePresenter.apply_new_code(key, mobile);
                }
            }
        });
        mBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks only a lower bound: "123" shows the prompt toast, while "1234" or
                // anything longer goes to the server.
                if (mVerificationCodeStr.length() < 4) {
                    Toast.makeText(mBaseActivity, "请输入验证码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Flows 0 and 1 send the mobile along with the code, while flow 4 calls ver_code
                // on the same presenter with the code alone.
                if (flag == 0 || flag == 1) {
                    mVerPresenter.register_ver(mobile, mVerificationCodeStr.toString());
                } else if (flag == 5) {
                    mVerOldCodePresenter.ver_old_code(mVerificationCodeStr.toString());
                } else if (flag == 6) {
                    mVerNewCodePresenter.ver_new_code(mVerificationCodeStr.toString());
                } else if (flag == 4) {
                    mVerPresenter.ver_code(mVerificationCodeStr.toString());
                }
            }
        });

        // Starts the first countdown with the screen, matching the request made in initViews for
        // flows 4 to 6.
        startTimer();
    }

    // Disables the resend button and shows a countdown until it can be used again.
    private void startTimer() {
        // Greys the button and blocks clicks; both stay that way until the task reports zero
        // seconds left.
        mResend.setTextColor(getResources().getColor(R.color.color_BFC1C2));
        mResend.setClickable(false);
        // Runs on the thread pool so the countdown does not wait behind other AsyncTasks queued on
        // the default serial executor.
        new TimerAsyncTask(new TimerAsyncTask.OnResultListener() {
            @Override
            public void onResult(int remainder_second) {
                // Zero restores the resend label, the green colour and clickability; any other
                // value shows the seconds left, for example 30 becomes "30s后重发".
                if (remainder_second == 0) {
                    mResend.setText(getResources().getString(R.string.resend));
                    mResend.setTextColor(getResources().getColor(R.color.color_10C786));
                    mResend.setClickable(true);
                } else {
                    mResend.setText(remainder_second + "s后重发");
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
