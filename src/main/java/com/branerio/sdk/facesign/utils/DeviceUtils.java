/*
 * Collects device facts into static fields and gives a stable device id. initDeviceInfo fills the
 * screen, version, id, storage, memory and status-bar fields from one Context, and it must run
 * before dpToPx, pxToDp, spToPx or pxToSp, which read density and scaledDensity. getDeviceId2
 * returns the id cached in SharedPreferences, or derives an MD5-based id once and saves it through
 * saveDeviceId. ApiUtils uses this id in request numbers, and KeyManager uses it in key passwords.
 */
package com.branerio.sdk.facesign.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能：采集设备信息
 */

public class DeviceUtils {

    //sp 文件名
    public static final String PREFS_NAME = "sp_device";

    //deviceId 对应的 key
    public static final String KEY_DEVICE_ID = "key_device_id";

    // 屏幕像素尺寸
    public static double screenHeight = 0;
    public static double screenWidth = 0;

    // 屏幕密度
    public static double xDpi = 0;
    public static double yDpi = 0;

    // 屏幕密度比率
    public static double density = 0;
    public static double densityDpi = 0;
    public static double scaledDensity = 0;

    // 系统版本或者API版本
    public static int sdkVersion = 0;

    // Settings.Secure获取的ID
    public static String androidId = null;

    // Build.SERIAL获取的设备唯一标识号
    public static String serialNumber = null;

    // 设备的MAC地址
    public static String macAddress = null;

    // 经GSM/CDMA手机的IMEI
    public static String imei = null;

    // 手机的Sdcard的根目录路径
    public static String sdcardRoot = null;
    public static String externalStoragePath = null;
    public static String externalCachePath = null;
    public static String externalFilesPath = null;
    public static String cachePath = null;

    // 系统所有的可用的外存根目录
    public static String[] storagePaths = null;

    // 照片缓存路径
    public static String cameraPath = null;

    // 数据存储顶层目录
    public static String dataPath = null;

    // 处理器个数
    public static int cpuCount = 0;
    public static int maxMemory = 0;

    // 状态栏高度
    public static int statusBarHeight = 0;


    /**
     * Overwrites every static field it sets, so calling it again refreshes the values from the
     * given context.
     */
    public static void initDeviceInfo(Context context) {
        // 加载屏幕信息
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;
        xDpi = displayMetrics.xdpi;
        yDpi = displayMetrics.ydpi;
        density = displayMetrics.density;
        densityDpi = displayMetrics.densityDpi;
        scaledDensity = displayMetrics.scaledDensity;

        // 加载系统版本
        sdkVersion = Build.VERSION.SDK_INT;

        // 加载设备ID信息
        serialNumber = Build.SERIAL;
        androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        macAddress = getMacAddress(context);

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Without READ_PHONE_STATE, and for ordinary apps from Android 10, reading the IMEI throws;
        // imei is then left unset.
        try {
            imei = tm.getDeviceId();
        } catch (SecurityException e) {
        }

        // 加载存储根目录地址
        List<String> paths = new ArrayList<>();
        externalStoragePath = Environment.getExternalStorageDirectory().getPath();
        if (context.getExternalCacheDir() != null) {
            externalCachePath = context.getExternalCacheDir().getPath();
            // The camera path is a sibling "camera" folder next to the external cache directory,
            // and it stays null when no external cache directory exists.
            cameraPath = context.getExternalCacheDir().getParent() + "/camera";
        }
        if (context.getExternalFilesDir(null) != null) {
            externalFilesPath = context.getExternalFilesDir(null).getPath();
        }
        cachePath = context.getCacheDir().getPath();
        paths.add(externalStoragePath);
        // SECONDARY_STORAGE holds colon-separated paths, and each one is added after the primary
        // external path; for "/a:/b" the array becomes {primary, "/a", "/b"}.
        String envStoragePath = System.getenv("SECONDARY_STORAGE");
        if (!TextUtils.isEmpty(envStoragePath)) {
            String[] envPaths = envStoragePath.split(":");
            for (String path : envPaths) {
                paths.add(path);
            }
        }
        storagePaths = paths.toArray(new String[paths.size()]);

        // 加载处理器数量
        cpuCount = Runtime.getRuntime().availableProcessors();
        maxMemory = (int) Runtime.getRuntime().maxMemory();

        // 建立数据存储的顶层目录
        File dataDir = new File(context.getCacheDir().getParent(), "NenoData");
        if (!dataDir.exists()) {
            dataDir.mkdirs();
        }
        dataPath = dataDir.getPath();

        // Looks up the framework's status bar height dimension; if it is not found,
        // statusBarHeight keeps its previous value, which starts at 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
    }

    /**
     * The saved id always wins, so the same id comes back even if the Build values later change; a
     * new one is derived only while nothing is stored.
     */
    public static String getDeviceId2(Context context) {
        String deviceId = getSavedDeviceId(context);
        if (StringFileUtils.isEmpty(deviceId)) {
            final String androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            final String serialId = Build.SERIAL;
            // The string concatenation turns each remainder into one digit, so the suffix is
            // always seven characters; for example, a BRAND of length 7 adds the digit 7, and a
            // length of 12 adds 2.
            String id = "35"
                    + Build.BOARD.length() % 10 + Build.BRAND.length() % 10
                    + Build.CPU_ABI.length() % 10 + Build.FINGERPRINT.length() % 10
                    + Build.DEVICE.length() % 10;

            // The MD5 text is lowercased before it is saved, so the cached form and the form
            // returned the first time are the same.
            deviceId = EncryptUtils.encryptMD5ToString(androidId + serialId +id).toLowerCase();
            saveDeviceId(context,deviceId);
        }

        return deviceId;
    }

    public static void saveDeviceId(Context context,String deviceId){
        SharedPreferences sharedPreferences =
                context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_DEVICE_ID, deviceId);
        // commit() writes synchronously, so the id is on disk before getDeviceId2 returns it.
        editor.commit();
    }

    public static String getSavedDeviceId(Context context){
        SharedPreferences sharedPreferences =
                context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        return sharedPreferences.getString(KEY_DEVICE_ID, "");
    }

    /**
     * Returns "" when the Wi-Fi service or its connection info is missing, or when any exception
     * is thrown; otherwise it returns whatever WifiInfo reports.
     */
    private static String getMacAddress(Context context) {
        String macAddress = "";
        try {
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wiInfo = wm == null ? null : wm.getConnectionInfo();
            macAddress = wiInfo == null ? "" : wiInfo.getMacAddress();
        } catch (Exception e) {}
        return macAddress;
    }

    /**
     * 获取系统总内存
     *
     * @return 系统总内存，单位是字节
     */
    public static long getTotalMemory() {
        long initial_memory = 0;
        try {
            FileReader localFileReader = new FileReader("/proc/meminfo");
            BufferedReader localBufferedReader = new BufferedReader(localFileReader, 8192);
            // Takes the second whitespace-separated token of the first line of /proc/meminfo,
            // which is given in kB; for "MemTotal: 2048 kB" the result is 2048 × 1024 = 2097152
            // bytes. An IOException leaves the result at 0.
            initial_memory = Integer.valueOf(localBufferedReader.readLine().split("\\s+")[1]) * 1024L;
            localBufferedReader.close();
        } catch (IOException e) {
        }
        return initial_memory;
    }

    /**
     * 检测Sd卡是否存在
     */
    public static boolean isSdCardMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static int dpToPx(int dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel; with density 2.75, 10 dp gives
        // 27.5 + 0.5, which becomes 28. Before initDeviceInfo runs, density is 0 and every result
        // is 0.
        return (int) (dp * density + 0.5);
    }

    /**
     * Reads the density from the context each time, so it works without initDeviceInfo.
     */
    public static int dpToPxWithContext(Context context, float dp){
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    public static int pxToDp(int px) {
        // Divides by the static density; while that is still 0, a nonzero px gives infinity, which
        // the int cast turns into Integer.MAX_VALUE.
        return (int) (px / density + 0.5);
    }

    public static int spToPx(int px) {
        return (int) (px * scaledDensity + 0.5);
    }

    public static int pxToSp(int px) {
        return (int) (px / scaledDensity + 0.5);
    }

    public static boolean hasMultiTouch(Context context) {
        PackageManager pm = context.getPackageManager();
        return pm.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH);
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        String model = Build.MODEL;
        // The "\\s*" pattern removes every whitespace character, not just the outer ones, so "AB
        // 12 C" becomes "AB12C".
        return model != null ? model.trim().replaceAll("\\s*", "") : "";
    }

    public static String getSystemVersion() {
        String version = Build.VERSION.RELEASE;

        if (version == null) {
            return "";
        }
        return version;
    }

}
