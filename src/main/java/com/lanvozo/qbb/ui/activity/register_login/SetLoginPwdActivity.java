/*
 * Lets the user type a login password twice and sends it, MD5-hashed, to SetLoginPwdPresenter. The
 * "flag" extra read in initViews decides the title, which presenter call is made and which screen
 * opens afterwards. Flags 0 and 4 call changeLoginPwd, and flag 1 calls setLoginPwd with the "+86"
 * prefix; each call passes the "ukey" extra. On success the returned user data is written to the
 * "user_info" preferences before the next activity starts.
 */
package com.lanvozo.qbb.ui.activity.register_login;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvozo.qbb.R;
import com.lanvozo.qbb.api.OnResultListener;
import com.lanvozo.qbb.api.bean.user_login.UserInfoBean;
import com.lanvozo.qbb.api.presenter.SetLoginPwdPresenter;
import com.lanvozo.qbb.ui.activity.MainActivity;
import com.lanvozo.qbb.utils.InputUtil;
import com.lanvozo.qbb.utils.MD5Utils;
import com.lanvozo.qbb.utils.SharedPrefrencesUtil;
import com.lanvozo.qbb.view.EditCancelLayout;

import fy.gzc.baselibrary.manager.ActivityManager;
import fy.gzc.baselibrary.ui.BaseActivity;

public class SetLoginPwdActivity extends BaseActivity {

  private LinearLayout mTitleBack;
  private TextView mTitleText;
  private EditCancelLayout mFirstPwdLayout;
  private EditCancelLayout mSecondPwdLayout;
  private TextView mBtnDetermine;
  /**
   * -1 is the value when no extra is given. With it no title is set, and a valid submit matches no
   * branch, so nothing is sent.
   */
  private int flag = -1;
  private String ukey;
  private SetLoginPwdPresenter mSetLoginPwdPresenter =
      new SetLoginPwdPresenter(new OnResultListener() {
        @Override public void onSuccess(Object... objects) {
          UserInfoBean.DataBean dataBean = ((UserInfoBean) objects[0]).getData();
          save_data(dataBean);
          // Routing after the data is saved: 1 goes to CompleteRegisterActivity, 0 to
          // LoginActivity and 4 to MainActivity. For any other flag the screen stays where it is.
          if (flag == 1) {
            Intent intent = new Intent(SetLoginPwdActivity.this, CompleteRegisterActivity.class);
            startActivity(intent);
          } else if (flag == 0) {
            Intent intent = new Intent(SetLoginPwdActivity.this, LoginActivity.class);
            startActivity(intent);
          } else if (flag == 4) {
            Intent intent = new Intent(SetLoginPwdActivity.this, MainActivity.class);
            startActivity(intent);
          }
        }

        // On failure only the error message is shown, and the user stays on the form.
        @Override public void onFail(String error) {
          Toast.makeText(mBaseActivity, error, Toast.LENGTH_SHORT).show();
        }
      });

  @Override public int initRootLayout() {
    ActivityManager.OnCreateActivity(this);
    return R.layout.activity_set_login_pwd;
  }

  @Override public void initViews() {
    mTitleBack = findViewById(R.id.title_back);
    mTitleText = findViewById(R.id.title_text);
    mFirstPwdLayout = findViewById(R.id.first_pwd_layout);
    mSecondPwdLayout = findViewById(R.id.second_pwd_layout);
    mBtnDetermine = findViewById(R.id.btn_determine);
    // flag and ukey are read here and then used by initDatas and by the confirm handler.
    flag = getIntent().getIntExtra("flag", -1);
    ukey = getIntent().getStringExtra("ukey");
  }

  @Override public void initDatas() {
    // flag = 0 设置新密码
    // flag = 1 新注册用户设置密码
    // flag = 4 设置新密码后进入主页
    if (flag == 0) {
      mTitleText.setText(getResources().getString(R.string.new_login_pwd));
    } else if (flag == 1 || flag == 4) {
      mTitleText.setText(getResources().getString(R.string.set_login_pwd));
    }
    mTitleBack.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        finish();
      }
    });
    mBtnDetermine.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Checks run in order: both fields non-empty, then equal, then isPassword, and the first
        // check that fails shows its toast and stops. For example, "abc123" against "abc124" fails
        // at the equality check before the format rule is applied.
        if (mFirstPwdLayout.getInputString() != null && !mFirstPwdLayout.getInputString()
            .equals("") && mSecondPwdLayout.getInputString() != null && !mSecondPwdLayout
            .getInputString()
            .equals("")) {
          if (!mFirstPwdLayout.getInputString().equals(mSecondPwdLayout.getInputString())) {
            Toast.makeText(mBaseActivity, "两次密码不相等", Toast.LENGTH_SHORT).show();
          } else if (!InputUtil.use().isPassword(mFirstPwdLayout.getInputString())) {
            Toast.makeText(mBaseActivity, "至少包含一个英文字母，且长度不少于6位，不多于20位",
                Toast.LENGTH_SHORT).show();
          } else if (flag == 0 || flag == 4) {
            // Only the MD5 hash of the password is passed to the presenter, never the typed text.
            mSetLoginPwdPresenter.changeLoginPwd(ukey, MD5Utils.md5(mFirstPwdLayout.getInputString()));
          } else if (flag == 1) {
            mSetLoginPwdPresenter.setLoginPwd(ukey, "+86", MD5Utils.md5(mFirstPwdLayout.getInputString()));
          }
        } else {
          Toast.makeText(mBaseActivity, "密码不能为空", Toast.LENGTH_SHORT).show();
        }
      }
    });
  }

  /**
   * Stores each field of the returned user data under a fixed key in the "user_info" file. Any
   * code that reads these entries back depends on these exact key names, including "e-mail" and
   * "auth-token".
   */
  private void save_data(UserInfoBean.DataBean dataBean) {
    SharedPrefrencesUtil.getInstance().saveData("user_info", "user_sn", dataBean.getUserSn());
    SharedPrefrencesUtil.getInstance()
        .saveData("user_info", "sign_times_left", dataBean.getSignTimesLeft());
    SharedPrefrencesUtil.getInstance()
        .saveData("user_info", "default_stamp", dataBean.getDefaultStamp());
    SharedPrefrencesUtil.getInstance()
        .saveData("user_info", "default_ca", dataBean.getDefaultCa());
    SharedPrefrencesUtil.getInstance().saveData("user_info", "real_name", dataBean.getRealName());
    SharedPrefrencesUtil.getInstance().saveData("user_info", "id_car_nbr", dataBean.getIDCardNbr());
    SharedPrefrencesUtil.getInstance().saveData("user_info", "e-mail", dataBean.getEmail());
    SharedPrefrencesUtil.getInstance()
        .saveData("user_info", "auth-token", dataBean.getAuthtoken());
    SharedPrefrencesUtil.getInstance().saveData("user_info", "mobile", dataBean.getMobile());
  }
}
