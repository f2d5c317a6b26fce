/*
 * Application entry point that, once per process, publishes itself as the static Context other
 * classes use. It then sets up SdkManager, push notifications, the crash handler, a network-change
 * receiver and an NFC capability flag, keeping app-wide state in public static fields.
 */
package com.lanvozo.qbb.ui.app;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.nfc.NfcAdapter;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.lanvozo.qbb.R;
import com.lanvozo.qbb.ui.receiver.NetworkConnectChangedReceiver;
import com.lanvozo.qbb.utils.CrashHandlerUtils;
import com.branerio.sdk.facesign.SdkManager;

public class MyApp extends Application {

    //第三方zfb登录sdk初始化参数
    public static String zfb_appId = "YOUR_ALIPAY_APP_ID";
    //是否有数字证书
    public static boolean isHasCertificate = false;
    public static boolean net_is_connect = false;
    public static long pre_show_no_net_text_time = 0;
    //jpush注册Id
    public static String registerId;
    //此人手机是否兼容NFC
    public static boolean is_has_nfc = false;

    public static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();

        // Assigned before any other setup, so code run during the later steps can already use
        // MyApp.mContext. As the Application object, it stays valid for the whole process.
        mContext = this;

        //方盾初始化
        SdkManager.init(this, "YOUR_SDK_APP_KEY", "YOUR_SDK_APP_SECRET");
        SdkManager.setPublicSite(true);
        SdkManager.setNavBarColor("#ff000000");
        SdkManager.setNavBarTitleColor("#ffffffff");
        //极光推送初始化
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        registerId = JPushInterface.getRegistrationID(this);
        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(this);
        builder.statusBarDrawable = R.mipmap.qbb_logo2;
        builder.notificationFlags = Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_AUTO_CANCEL;
        builder.notificationDefaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;  // 声音、振动和呼吸灯
        // Registers the builder under id 1, so notifications that request builder 1 get the logo
        // icon, sound, vibration and lights, and are dismissed when tapped.
        JPushInterface.setPushNotificationBuilder(1,builder);
        //异常捕获工具初始化
        CrashHandlerUtils crashHandler = CrashHandlerUtils.getInstance();  // 创建CrashHandler
        crashHandler.init(this);  // 注册CrashHandler
        //广播接收者监听网络变化
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered on the Application, so the receiver keeps listening for Wi-Fi and
        // connectivity changes for as long as the process lives.
        registerReceiver(new NetworkConnectChangedReceiver(), filter);
        //初始化NFC适配器
        NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // getDefaultAdapter returns null on devices without NFC hardware, which leaves is_has_nfc
        // false.
        if (nfcAdapter == null){
            is_has_nfc = false;
        }else {
            is_has_nfc = true;
        }
    }
}
