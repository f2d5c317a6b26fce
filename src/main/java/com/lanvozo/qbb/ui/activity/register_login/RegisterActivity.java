/*
 * Collects a phone number and routes the user to InputVerificationCodeActivity. With flag 6 the
 * number and the passed ukey go on at once. Otherwise a captcha panel is inflated from the
 * ViewStub on first use and shown again on later taps. The captcha image is loaded under a key
 * kept in SharedPreferences. The confirm button sends key, phone and typed code to
 * MessageVerPresenter, and only its success callback opens the code screen. image_code_key_buffer
 * holds that key so the image request, the verification call and the intent extras all use the
 * same value.
 */
package com.lanvozo.qbb.ui.activity.register_login;

import android.content.Intent;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.branerio.sdk.facesign.utils.ServerAddress;
import com.lanvozo.qbb.Constants;
import com.lanvozo.qbb.R;
import com.lanvozo.qbb.api.OnResultListener;
import com.lanvozo.qbb.api.presenter.MessageVerPresenter;
import com.lanvozo.qbb.ui.activity.InputVerificationCodeActivity;
import com.lanvozo.qbb.utils.InputUtil;
import com.lanvozo.qbb.utils.RandomUtil;
import com.lanvozo.qbb.utils.SharedPrefrencesUtil;
import com.lanvozo.qbb.utils.image.ImageGetFromHttp;
import com.lanvozo.qbb.view.EditCancelLayout;

import fy.gzc.baselibrary.ui.BaseActivity;

/**
 * Phone number entry. To register: phone + image captcha → SMS code (flag 1). With flag 6 (change
 * of phone, "ukey" from the old-phone check): the new number → its SMS code (flag 6, ukey as "key").
 */
public class RegisterActivity extends BaseActivity {

  private LinearLayout mTitleBack;
  private TextView mBtnNext;
  private TextView mTitleText;
  private ViewStub mViewStub;
  private View mImageVerificationCodeView;
  private EditCancelLayout mUserPhoneEdit;
  private EditText mInputImageVerification;
  private ImageView mImageCode;
  private TextView mCancel;
  private TextView mDetermine;
  /**
   * Read once in initViews from the intent; 6 selects the change-of-phone path, and any other
   * value takes the captcha path.
   */
  private int flag;
  private String ukey;
  /**
   * Refilled in place by initViewStub each time the panel opens; every listener reads it when it
   * fires, so all of them see the current key.
   */
  private StringBuffer image_code_key_buffer = new StringBuffer();
  /**
   * Built with the activity, before initViews, but its callbacks only fire after message_ver is
   * called from the confirm button, by which time the panel views exist.
   */
  private MessageVerPresenter mMessageVerPresenter =
      new MessageVerPresenter(new OnResultListener() {
        @Override public void onSuccess(Object... objects) {
          mImageVerificationCodeView.setVisibility(View.GONE);
          Intent intent = new Intent(RegisterActivity.this, InputVerificationCodeActivity.class);
          intent.putExtra("flag", 1);
          intent.putExtra("mobile", mUserPhoneEdit.getInputString());
          // The typed captcha and its key travel on so the next screen can send them with the SMS
          // request.
          intent.putExtra("code", mInputImageVerification.getText().toString());
          intent.putExtra("key", image_code_key_buffer.toString());
          startActivity(intent);
        }

        @Override public void onFail(String error) {
          Toast.makeText(mBaseActivity, error, Toast.LENGTH_SHORT).show();
        }
      });

  @Override public int initRootLayout() {
    return R.layout.activity_retrieve_password;
  }

  @Override public void initViews() {
    mTitleBack = findViewById(R.id.title_back);
    mBtnNext = findViewById(R.id.btn_next);
    mTitleText = findViewById(R.id.title_text);
    mViewStub = findViewById(R.id.viewStub);
    mUserPhoneEdit = findViewById(R.id.user_phone_edit);
    // A missing extra means 1, so a plain launch registers.
    flag = getIntent().getIntExtra("flag", 1);
    ukey = getIntent().getStringExtra("ukey");
  }

  @Override public void initDatas() {
    mTitleText.setText(getResources().getString(flag == 6 ? R.string.change_phone_num : R.string.register));
    mTitleBack.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        finish();
      }
    });
    mBtnNext.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Both paths need a valid number first; an invalid one only shows a toast.
        if (!InputUtil.use().checkPhoneNumber(mUserPhoneEdit.getInputString())) {
          Toast.makeText(RegisterActivity.this, "电话格式不正确", Toast.LENGTH_SHORT).show();
        } else if (flag == 6) {
          Intent intent = new Intent(RegisterActivity.this, InputVerificationCodeActivity.class);
          intent.putExtra("flag", 6);
          intent.putExtra("mobile", mUserPhoneEdit.getInputString());
          intent.putExtra("key", ukey);
          startActivity(intent);
        } else {
          initViewStub();
        }
      }
    });
  }

  private void initViewStub() {
    // A ViewStub can be inflated only once, so later opens just make the inflated panel visible
    // again.
    if (mImageVerificationCodeView == null) {
      mImageVerificationCodeView = mViewStub.inflate();
      mInputImageVerification = mImageVerificationCodeView.findViewById(R.id.input_image_verification);
      mImageCode = mImageVerificationCodeView.findViewById(R.id.image_code);
      // Looked up on the activity, whose view tree now contains the inflated panel.
      mCancel = findViewById(R.id.cancel);
      mDetermine = findViewById(R.id.determine);
    } else {
      mImageVerificationCodeView.setVisibility(View.VISIBLE);
    }

    // Reuse the stored image code key, or create and store a new one
    String image_code_key =
        (String) SharedPrefrencesUtil.getInstance().getData("image_code_key", "image_code_key", "");
    // With no key stored yet a new one is made and saved, so the same key is reused on later opens
    // and launches.
    if (image_code_key == null || image_code_key.equals("")) {
      image_code_key = RandomUtil.getRandom(16);
      SharedPrefrencesUtil.getInstance()
          .saveData("image_code_key", "image_code_key", image_code_key);
    }
    // Cleared and appended rather than reassigned, so the listeners keep reading the same buffer.
    image_code_key_buffer.delete(0, image_code_key_buffer.length());
    image_code_key_buffer.append(image_code_key);
    // Each open fetches a fresh image for the same key.
    loadCodeImage(image_code_key_buffer.toString());

    // These listeners are set again on each open, replacing the previous ones; tapping the image
    // reloads it under the unchanged key.
    mImageCode.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        loadCodeImage(image_code_key_buffer.toString());
      }
    });
    mCancel.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        mImageVerificationCodeView.setVisibility(View.GONE);
      }
    });
    mDetermine.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // An empty captcha sends nothing and shows a prompt instead.
        if (!mInputImageVerification.getText().toString().equals("")) {
          mMessageVerPresenter.message_ver(image_code_key_buffer.toString(),
              mUserPhoneEdit.getInputString(), mInputImageVerification.getText().toString());
        } else {
          Toast.makeText(RegisterActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
        }
      }
    });
  }

  /**
   * Appends the key to the base URL and IMAGE_VER path and downloads the bitmap into mImageCode.
   */
  private void loadCodeImage(String image_code_key) {
    ImageGetFromHttp.downloadBitmap(
        ServerAddress.of(Constants.URL.BASE_URL + Constants.URL.SYSTEM.IMAGE_VER + image_code_key), mImageCode);
  }
}
