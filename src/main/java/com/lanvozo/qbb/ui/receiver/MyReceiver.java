/*
 * Receives JPush broadcasts and branches on the action string. Registration and custom messages
 * are only logged. A received notification has its title, alert text and extras logged. An opened
 * notification has its extras parsed as JSON to read "myKey". Any other action is logged as
 * unhandled.
 */
package com.lanvozo.qbb.ui.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "MyReceiver";

    private NotificationManager nm;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The NotificationManager is looked up on the first broadcast this instance receives and
        // kept for later ones.
        if (null == nm) {
            nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        Bundle bundle = intent.getExtras();
         Log.d(TAG, "onReceive - " + intent.getAction() + ", extras: ");

        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            Log.d(TAG, "JPush用户注册成功");

        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            Log.d(TAG, "接受到推送下来的自定义消息");

        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            Log.d(TAG, "接受到推送下来的通知");
            receivingNotification(context, bundle);

        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            Log.d(TAG, "用户点击打开了通知");
            openNotification(context, bundle);

        } else {
            Log.d(TAG, "Unhandled intent - " + intent.getAction());
        }
    }

    /**
     * 接受到下来的通知
     * @param context
     * @param bundle
     */
    private void receivingNotification(final Context context, final Bundle bundle) {
        // All three values are read by JPush key from the bundle; a missing key gives null, which
        // is logged as "null".
        String title = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
        Log.d(TAG, " title : " + title);
        String message = bundle.getString("cn.jpush.android.ALERT");
        Log.d(TAG, "message : " + message);
        String extras = bundle.getString("cn.jpush.android.EXTRA");
        Log.d(TAG, "extras : " + extras);
    }

    /**
     * 打开通知
     * @param context
     * @param bundle
     */
    private void openNotification(Context context, Bundle bundle ){
        String myValue = "";
       String extras = bundle.getString("cn.jpush.android.EXTRA");
        // Extras that do not parse as a JSON object end in the catch, which logs a warning and
        // returns, so myValue is then not logged at all.
        try {
            JSONObject extrasJson = new JSONObject(extras);
            // optString returns "" when the key is absent, so a valid object without myKey logs an
            // empty value.
            myValue = extrasJson.optString("myKey");
        } catch (Exception e) {
            Log.w(TAG, "Unexpected: extras is not a valid json", e);
            return;
        }

        Log.d(TAG,"myValue:"+ myValue);
    }
}
