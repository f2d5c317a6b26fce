/*
 * Sends a download request through LoadFileApi and delivers the result on Android's main thread. A
 * new Retrofit instance is built on every call, and nothing is cached between calls.
 */
package com.lanvozo.qbb.api.tbs;

import android.os.Handler;
import android.os.Looper;

import com.lanvozo.qbb.Constants;

import java.util.concurrent.Executor;

import okhttp3.ResponseBody;

import retrofit2.Callback;
import retrofit2.Retrofit;

/**
 * Downloads a file by its full URL; the callback runs on the main thread.
 */
public class LoadFileModel {

    public static void loadPdfFile(String url, Callback<ResponseBody> callback) {
        // The Handler is bound to the main looper, so the callbacks run on the UI thread whatever
        // thread calls this method.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Retrofit.Builder()
                .baseUrl(Constants.URL.BASE_URL)
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        // Every Retrofit callback is posted here, so onResponse and onFailure can
                        // touch views directly.
                        handler.post(command);
                    }
                })
                .build()
                .create(LoadFileApi.class)
                .loadPdfFile(url)
                .enqueue(callback);
    }
}
