/*
 * execute, through b_2's delivery, hands this request to the callback's a(), then POSTs the JSON
 * text with every common header on the shared client, retrying transport failures on a cloned call
 * while the retry count lasts. Each result returns through the delivery to a() or, on failure,
 * b(), followed by the no-argument a().
 */
package com.a.a.k.a;

import com.a.a.b_2;
import com.a.a.j.f;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Stand-in for the obfuscated HTTP library's request (see com.a.a.b_2): a POST with a JSON body
 * and the common headers, run on okhttp3. A 404 or 5xx answer and a transport failure go to the
 * callback's b(), any other answer to a(); a transport failure is retried as often as the
 * retry count says.
 */
public class e<T, R extends e> {

    private static final MediaType JSON = MediaType.parse("application/json;charset=utf-8");

    private final String url;
    private String json = "";

    public e(String url) {
        this.url = url;
    }

    public e<T, R> upJson(String json) {
        this.json = json;
        return this;
    }

    public void execute(final com.a.a.c.e callback) {
        final b_2 http = b_2.a();
        http.getDelivery().post(new Runnable() {
            @Override
            public void run() {
                callback.a(self());
                Request.Builder builder = new Request.Builder().url(url).post(RequestBody.create(JSON, json));
                for (Map.Entry<String, String> h : http.getCommonHeaders().entrySet()) {
                    builder.header(h.getKey(), h.getValue());
                }
                send(http, http.getClient().newCall(builder.build()), http.getRetryCount(), callback);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private e<String, ? extends e> self() {
        return (e<String, ? extends e>) (e<?, ?>) this;
    }

    private void send(final b_2 http, Call call, final int retries, final com.a.a.c.e callback) {
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException ex) {
                if (retries > 0 && !call.isCanceled()) {
                    send(http, call.clone(), retries - 1, callback);
                } else {
                    deliver(http, callback, new f<String>(null, ex, null));
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                int code = response.code();
                try {
                    if (code == 404 || code >= 500) {
                        deliver(http, callback, new f<String>(null,
                                new IOException("network error! http response code is 404 or 5xx!"), response));
                    } else {
                        deliver(http, callback, new f<String>(response.body().string(), null, response));
                    }
                } catch (IOException ex) {
                    deliver(http, callback, new f<String>(null, ex, response));
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void deliver(b_2 http, final com.a.a.c.e callback, final f<String> response) {
        http.getDelivery().post(new Runnable() {
            @Override
            public void run() {
                if (response.d()) {
                    callback.a(response);
                } else {
                    callback.b(response);
                }
                callback.a();
            }
        });
    }
}
