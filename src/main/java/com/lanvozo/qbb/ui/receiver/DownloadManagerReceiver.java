/*
 * Handles the two DownloadManager broadcasts: a notification click only prints the clicked
 * download IDs to standard output, while a finished download posts a DownloadCompleteBean, with a
 * fixed success text naming Constants.DOWNLOAD_DIR, on the default EventBus.
 */
package com.lanvozo.qbb.ui.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanvozo.qbb.Constants;
import com.lanvozo.qbb.bean.DownloadCompleteBean;

import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;

public class DownloadManagerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        //点击通知事件
        if (DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(action)) {
            System.out.println("用户点击了通知");
            // The extra holds the IDs of the downloads whose notification was clicked; if it is
            // absent, Arrays.toString prints "null".
            long[] ids = intent.getLongArrayExtra(DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS);
            System.out.println("ids: " + Arrays.toString(ids));
            //下载完成事件
        } else if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
            //发送EventBus消息，带上下载完成提示和下载路径
          EventBus.getDefault().post(new DownloadCompleteBean("下载成功，文件保存在" + Constants.DOWNLOAD_DIR));
        }
    }
}
