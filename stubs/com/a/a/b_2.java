package com.a.a;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.a.a.k.a.e;

import okhttp3.OkHttpClient;

/**
 * Stand-in for the obfuscated HTTP client facade the face-sign SDK was built against (an OkGo-style
 * singleton: init, client, cache mode, cache time, retry count, common headers, POST requests).
 * Only the members SdkManager and RequestHelper call; requests are handed on to okhttp3 and the
 * callbacks are delivered on the main thread.
 */
public class b_2 {

    private static final b_2 INSTANCE = new b_2();

    private Application app;
    private OkHttpClient client;
    private com.a.a.b.b cacheMode = com.a.a.b.b.NO_CACHE;
    private long cacheTime = -1L;
    private int retryCount = 3;
    private final com.a.a.j.a commonHeaders = new com.a.a.j.a();
    private Handler delivery;

    public static b_2 a() {
        return INSTANCE;
    }

    /** POST to url; the body is set with upJson. */
    public static e<String, ?> b(String url) {
        return new e<String, e>(url);
    }

    public b_2 a(Application app) {
        this.app = app;
        return this;
    }

    public b_2 a(OkHttpClient client) {
        this.client = client;
        return this;
    }

    public b_2 a(com.a.a.b.b cacheMode) {
        this.cacheMode = cacheMode;
        return this;
    }

    public b_2 a(long cacheTime) {
        this.cacheTime = cacheTime;
        return this;
    }

    public b_2 a(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public b_2 a(com.a.a.j.a headers) {
        commonHeaders.putAll(headers);
        return this;
    }

    public OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    public com.a.a.j.a getCommonHeaders() {
        return commonHeaders;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public Handler getDelivery() {
        if (delivery == null) {
            delivery = new Handler(Looper.getMainLooper());
        }
        return delivery;
    }
}
