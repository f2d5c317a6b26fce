package cn.jpush.android.api;

import android.app.Notification;
import android.content.Context;

/**
 * Stand-in for the JPush SDK's notification style (the SDK is not served on Maven Central): the
 * small icon, Notification flags and defaults that JPushInterface gives each push notification
 * shown with this builder. A new builder has the app icon, auto-cancel and all defaults.
 */
public class BasicPushNotificationBuilder {

    public int statusBarDrawable;
    public int notificationFlags;
    public int notificationDefaults;

    public BasicPushNotificationBuilder(Context context) {
        statusBarDrawable = context.getApplicationInfo().icon;
        notificationFlags = Notification.FLAG_AUTO_CANCEL;
        notificationDefaults = Notification.DEFAULT_ALL;
    }
}
