/*
 * Unlike the real SDK, which registers with its own push service and keeps that link itself, this
 * stub only fetches pushes over HTTP in a loop on a daemon thread. Each fetched push is handed to
 * the main thread, where received shows it and broadcasts it. After a failed fetch, the loop waits
 * three seconds before trying again.
 */
package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.branerio.sdk.facesign.utils.ServerAddress;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the JPush Android SDK (cn.jpush.android.api), which is not served on Maven Central;
 * device side only. init gives this install a registration id (kept in preferences, announced with
 * the REGISTRATION broadcast) and keeps one connection to the push service open: a long poll for
 * the pushes sent to that id. The stand-in server plays the push service, reached through the
 * app's one server setting (ServerAddress). Each push is shown as a notification styled by the
 * builder set with setPushNotificationBuilder and broadcast to the app's receiver as
 * NOTIFICATION_RECEIVED; tapping it broadcasts NOTIFICATION_OPENED, as the SDK does.
 */
public class JPushInterface {

    private static final String TAG = "JPush";
    private static final String PULL_URL = "https://push.jpush-service.example/jpush/device/pull?registration_id=";
    private static final Map<Integer, BasicPushNotificationBuilder> sBuilders = new HashMap<>();
    private static boolean sDebug;
    private static Thread sConnection;

    public static void setDebugMode(boolean debug) {
        sDebug = debug;
    }

    public static void init(Context context) {
        final Context app = context.getApplicationContext();
        SharedPreferences sp = app.getSharedPreferences("jpush", Context.MODE_PRIVATE);
        String id = sp.getString("registration_id", "");
        if (id.isEmpty()) {
            // The id is made locally from a random UUID, as its first 19 hex characters, and
            // announced at once. The real SDK instead gets the id from the push service after
            // registering.
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            sp.edit().putString("registration_id", id).apply();
            Intent registered = intent(app, "cn.jpush.android.intent.REGISTRATION");
            registered.putExtra("cn.jpush.android.REGISTRATION_ID", id);
            send(app, registered);
        }
        final String registrationId = id;
        // One connection per process: a new init (a new Application) replaces the old one.
        sConnection = new Thread(new Runnable() {
            @Override
            public void run() {
                connect(app, registrationId);
            }
        }, "jpush-connection");
        sConnection.setDaemon(true);
        sConnection.start();
    }

    public static String getRegistrationID(Context context) {
        return context.getApplicationContext().getSharedPreferences("jpush", Context.MODE_PRIVATE)
                .getString("registration_id", "");
    }

    public static void setPushNotificationBuilder(Integer builderId, BasicPushNotificationBuilder builder) {
        sBuilders.put(builderId, builder);
    }

    private static void connect(final Context app, String registrationId) {
        while (sConnection == Thread.currentThread()) {
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(ServerAddress.of(PULL_URL) + registrationId).openConnection();
                c.setConnectTimeout(10000);
                c.setReadTimeout(60000);
                InputStream in = c.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                in.close();
                JSONArray pushes = new JSONArray(out.toString("UTF-8"));
                for (int i = 0; i < pushes.length() && sConnection == Thread.currentThread(); i++) {
                    final JSONObject push = pushes.getJSONObject(i);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            received(app, push);
                        }
                    });
                }
            } catch (Exception e) {
                if (sDebug) {
                    Log.d(TAG, "push connection: " + e);
                }
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException ie) {
                    return;
                }
            }
        }
    }

    /** Shows one push as a notification and tells the app's receiver (on the main thread). */
    private static void received(Context app, JSONObject push) {
        int notificationId = push.optInt("msg_id", (int) System.currentTimeMillis());
        String title = push.optString("title", "");
        if (title.isEmpty()) {
            title = String.valueOf(app.getApplicationInfo().loadLabel(app.getPackageManager()));
        }
        Intent receivedIntent = intent(app, "cn.jpush.android.intent.NOTIFICATION_RECEIVED");
        receivedIntent.putExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", title);
        receivedIntent.putExtra("cn.jpush.android.ALERT", push.optString("alert"));
        receivedIntent.putExtra("cn.jpush.android.EXTRA", push.optString("extras", "{}"));
        receivedIntent.putExtra("cn.jpush.android.NOTIFICATION_ID", notificationId);
        receivedIntent.putExtra("cn.jpush.android.MSG_ID", String.valueOf(notificationId));
        Intent openedIntent = new Intent(receivedIntent).setAction("cn.jpush.android.intent.NOTIFICATION_OPENED");

        BasicPushNotificationBuilder builder = sBuilders.get(push.optInt("builder_id", 0));
        if (builder == null) {
            builder = new BasicPushNotificationBuilder(app);
        }
        Notification.Builder nb = new Notification.Builder(app)
                .setSmallIcon(builder.statusBarDrawable)
                .setContentTitle(title)
                .setContentText(push.optString("alert"))
                .setDefaults(builder.notificationDefaults)
                .setContentIntent(PendingIntent.getBroadcast(app, notificationId, openedIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(TAG, TAG, NotificationManager.IMPORTANCE_DEFAULT));
            nb.setChannelId(TAG);
        }
        Notification notification = nb.build();
        notification.flags |= builder.notificationFlags;
        nm.notify(notificationId, notification);
        send(app, receivedIntent);
    }

    private static Intent intent(Context app, String action) {
        return new Intent(action).addCategory(app.getPackageName()).setPackage(app.getPackageName());
    }

    private static void send(Context app, Intent intent) {
        if (sDebug) {
            Log.d(TAG, "deliver " + intent.getAction());
        }
        app.sendBroadcast(intent);
    }
}
