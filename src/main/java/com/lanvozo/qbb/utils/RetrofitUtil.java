/*
 * getRetrofit builds the client lazily under the class lock, so concurrent first calls share one
 * instance, and every later call only creates a new proxy for the given interface. The interceptor
 * runs on each request, so reading the token there lets a login or logout take effect without
 * rebuilding the client.
 */
package com.lanvozo.qbb.utils;

import com.branerio.sdk.facesign.utils.ServerAddress;
import com.lanvozo.qbb.Constants;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * The one Retrofit client. Every request goes to the server setting (ServerAddress) and carries
 * the saved login token in the "auth-token" header.
 */
public class RetrofitUtil {
    private static Retrofit sRetrofit;

    public static synchronized <T> T getRetrofit(Class<T> service) {
        if (sRetrofit == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Request request = chain.request();
                            Request.Builder builder = request.newBuilder()
                                    .url(ServerAddress.of(request.url().toString()));
                            String token = (String) SharedPrefrencesUtil.getInstance().getData("user_info", "auth-token", "");
                            // An empty or missing token sends no header; header() replaces any
                            // auth-token value the service method already set.
                            if (token != null && !token.equals("")) {
                                builder.header("auth-token", token);
                            }
                            return chain.proceed(builder.build());
                        }
                    })
                    .build();
            sRetrofit = new Retrofit.Builder()
                    .baseUrl(Constants.URL.BASE_URL)
                    .client(client)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return sRetrofit.create(service);
    }
}
