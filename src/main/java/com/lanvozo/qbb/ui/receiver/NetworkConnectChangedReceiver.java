package com.lanvozo.qbb.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lanvozo.qbb.ui.app.MyApp;

/**
 * Keeps MyApp.net_is_connect in step with the active network; MyObserver drops every request
 * while it is false.
 */
public class NetworkConnectChangedReceiver extends BroadcastReceiver {

    public NetworkConnectChangedReceiver() {
        // Created where it is registered (MyApp.onCreate): start from the current state, as the
        // sticky connectivity broadcast would, in case none is delivered.
        if (MyApp.mContext != null) {
            onReceive(MyApp.mContext, null);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        MyApp.net_is_connect = info != null && info.isConnected();
    }
}
