/*
 * Second step of eID setup, built on EIDBaseActivity and reacting through the callbacks it
 * overrides from that class. When success reports a usable card, a PIN panel appears. Confirming
 * passes the PIN and the value from Utils.getRandom16Number to sign. result then receives a field
 * map, adds the name, ID number and email saved by the first step, and sends the whole map to
 * ApplyEidPresenter. A reply that carries a non-empty private key is stored in the local database
 * together with the saved user number.
 */
package com.lanvozo.qbb.ui.activity.eid;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veltefen.sdk.EidCardException;
import com.lanvozo.qbb.R;
import com.lanvozo.qbb.api.OnResultListener;
import com.lanvozo.qbb.api.bean.eid.EidDatasEntity;
import com.lanvozo.qbb.api.presenter.ApplyEidPresenter;
import com.lanvozo.qbb.db.DBManager;
import com.lanvozo.qbb.db.DaoMaster;
import com.lanvozo.qbb.db.DaoSession;
import com.lanvozo.qbb.db.EIDBeanDao;
import com.lanvozo.qbb.db.bean.EIDBean;
import com.lanvozo.qbb.ui.app.MyApp;
import com.lanvozo.qbb.utils.InputUtil;
import com.lanvozo.qbb.utils.SharedPrefrencesUtil;
import com.fy.eidsdk.EIDBaseActivity;
import com.fy.eidsdk.Utils;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class EIDIdentificationSecondActivity extends EIDBaseActivity {

    private LinearLayout mTitleBack;
    private TextView mDetermine;
    private TextView mCancel;
    private EditText mPinInput;
    private RelativeLayout mInputPinLayout;
    /**
     * On success, a row is stored only when the reply has data and a non-empty private key;
     * otherwise nothing happens and no message is shown.
     */
    private ApplyEidPresenter mApplyEidPresenter = new ApplyEidPresenter(new OnResultListener() {
        @Override
        public void onSuccess(Object... objects) {
            EidDatasEntity eidDatasEntity = (EidDatasEntity) objects[0];
            if (eidDatasEntity.getData() != null) {
                String newPrivateKey = eidDatasEntity.getData().getPrivate_key();
                if (newPrivateKey != null && !newPrivateKey.equals("")) {
                    // Falls back to -1 when no user number is saved, so the row is still inserted
                    // with -1. The cast requires the stored value to be an int.
                    int userSn = (Integer) SharedPrefrencesUtil.getInstance().getData("user_info", "user_sn", -1);
                    insertUser(new EIDBean(null, eidDatasEntity.getData().getPrivate_key(), userSn));
                }
            }
        }

        @Override
        public void onFail(String msg) {
            Log.e("EidDebug", msg);
            Toast.makeText(EIDIdentificationSecondActivity.this, msg, Toast.LENGTH_SHORT).show();
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //调用显示布局界面
        setContentView(R.layout.activity_eididentification_second);

        // This class extends EIDBaseActivity rather than BaseActivity, so it sets its layout and
        // looks up its views directly in onCreate.
        mInputPinLayout = (RelativeLayout) findViewById(R.id.input_pin_layout);
        mCancel = (TextView) findViewById(R.id.cancel);
        mDetermine = (TextView) findViewById(R.id.determine);
        mPinInput = (EditText) findViewById(R.id.pinInput);
        mTitleBack = (LinearLayout) findViewById(R.id.title_back);

        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel only hides the panel; it reappears only when success is called again with
                // true.
                mInputPinLayout.setVisibility(View.GONE);
            }
        });
        mTitleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mDetermine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When InputUtil.isPassword returns true for the entered text, the empty-PIN toast
                // is shown and sign is skipped; only a false result reaches sign.
                if (InputUtil.use().isPassword(mPinInput.getText().toString())) {
                    Toast.makeText(EIDIdentificationSecondActivity.this, "pin不能为空！", Toast.LENGTH_SHORT).show();
                } else {
                    // Card errors from sign are shown to the user as a toast, while encoding
                    // errors are only printed to the log.
                    try {
                        sign(mPinInput.getText().toString(), Utils.getRandom16Number());
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (EidCardException e) {
                        e.printStackTrace();
                        Toast.makeText(EIDIdentificationSecondActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    @Override
    public void result(Map<String, Object> map) {
        map.put("name", SharedPrefrencesUtil.getInstance().getData("eid_info", "user_name", ""));
        map.put("IDcard", SharedPrefrencesUtil.getInstance().getData("eid_info", "user_id", ""));
        map.put("email", SharedPrefrencesUtil.getInstance().getData("eid_info", "user_email", ""));
        // Copies the "eid_issuer_sn" value under the key "eid_issuser_sn" as well, so both entries
        // go out in the request.
        map.put("eid_issuser_sn", map.get("eid_issuer_sn"));
        // Logs every entry, including the personal fields just added, before the request is sent.
        for (String key :
                map.keySet()) {
            Log.e("EID", key + ":" + map.get(key));
        }
        mApplyEidPresenter.apply_eid(map);
    }

    @Override
    public void success(boolean usable) {
        // When the card is unusable, only a toast is shown and the PIN panel stays hidden.
        if (usable) {
            mInputPinLayout.setVisibility(View.VISIBLE);
        } else {
            Toast.makeText(this, "eID卡不可用！", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void getPinNum(int i) {

    }

    @Override
    public void error(int errorCode) {
        Log.e("EidDebug", "error:" + errorCode);
    }

    @Override
    protected void getNFCState(int flag) {
        Log.e("EidDebug", "state:" + flag);
    }

    /**
     * Each call builds a new DaoMaster and session over a writable database from DBManager and
     * inserts one row. The insert runs on the calling thread, which here is the presenter's
     * success callback.
     */
    public void insertUser(EIDBean eidBean) {
        DaoMaster mDaoMaster = new DaoMaster(DBManager.getInstance(MyApp.mContext).getWritableDatabase());
        DaoSession mDaoSession = mDaoMaster.newSession();
        EIDBeanDao eidBeanDao = mDaoSession.getEIDBeanDao();

        eidBeanDao.insert(eidBean);
    }


}
