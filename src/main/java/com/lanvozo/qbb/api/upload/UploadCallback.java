package com.lanvozo.qbb.api.upload;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit callback for an upload that also hears how many bytes have been sent.
 */
public abstract class UploadCallback<T> implements Callback<T> {

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        onSuccess(call, response);
    }

    public abstract void onSuccess(Call<T> call, Response<T> response);

    /**
     * Called on the main thread while the body is written.
     */
    public void onLoading(long total, long progress) {
    }
}
