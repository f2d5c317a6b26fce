/*
 * Retrofit GET of a full URL supplied by the caller, returning an unparsed ResponseBody.
 */
package com.lanvozo.qbb.api.tbs;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface LoadFileApi {
    /**
     * 读取要加载的pdf网络文件
     */
    @GET
    Call<ResponseBody> loadPdfFile(@Url String url);

}
