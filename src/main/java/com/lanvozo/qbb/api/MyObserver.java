/*
 * Base RxJava observer for API calls. When MyApp reports no network at subscription, it disposes
 * the subscription, closes the shared progress dialog and shows a no-network toast, at most once
 * per 500 ms through a shared timestamp.
 */
package com.lanvozo.qbb.api;

import android.widget.Toast;

import com.lanvozo.qbb.ui.app.MyApp;
import com.lanvozo.qbb.utils.ProgressDialogUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class MyObserver<T> implements Observer<T> {
    @Override
    public void onSubscribe(Disposable d) {
        if (!MyApp.net_is_connect){
            d.dispose();
            ProgressDialogUtil.getInstance().dismiss();
            long current_time = System.currentTimeMillis();
            if (current_time - MyApp.pre_show_no_net_text_time >= 500 ){
                MyApp.pre_show_no_net_text_time = current_time;
                Toast.makeText(MyApp.mContext, "当前无网络连接", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
