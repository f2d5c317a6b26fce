/*
 * Receives WeChat's payment callback: every intent, the first one or a new one, goes to
 * handleIntent, which calls back onResp, and the activity returns the result to the screen that
 * started it for a result, then finishes.
 */
package com.lanvozo.qbb.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanvozo.qbb.Constants;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat starts this screen with the result of a payment. It hands the result on as the
 * "errorCode" extra (0 paid, -1 failed, -2 cancelled) and closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, Constants.WX_APP_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the callback being handled when the activity is
        // reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Responses of other types finish with no result set, which an Activity reports as
        // RESULT_CANCELED.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Intent data = new Intent();
            data.putExtra("errorCode", resp.errCode);
            setResult(RESULT_OK, data);
        }
        finish();
    }
}
