/*
 * Queues a download with the system DownloadManager, which keeps a notification after completion,
 * and opens the package installer on an apk path. Both methods use the application Context in
 * MyApp.mContext, so they need no Context from the caller but must run after that field is set.
 */
package com.lanvozo.qbb.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.lanvozo.qbb.ui.app.MyApp;

import java.io.File;

/**
 * Downloads through the system DownloadManager (completion arrives in DownloadManagerReceiver) and
 * installs a downloaded apk.
 */
public class DownloadUtils {

    /**
     * Saves url into dir under the url's last path segment.
     */
    public static void downloadAgreement(String dir, String url) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setTitle("文件下载");
        // The file name is everything after the last '/', so a URL ending in /a.pdf saves a.pdf in
        // dir; a URL with no '/' gives lastIndexOf -1 and uses the whole string.
        File saveFile = new File(dir, url.substring(url.lastIndexOf("/") + 1));
        request.setDestinationUri(Uri.fromFile(saveFile));
        DownloadManager downloadManager = (DownloadManager) MyApp.mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        downloadManager.enqueue(request);
    }

    public static void installAPK(String path) {
        File apk = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed because the application Context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(MyApp.mContext, MyApp.mContext.getPackageName() + ".fileprovider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        MyApp.mContext.startActivity(intent);
    }
}
