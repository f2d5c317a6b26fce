/*
 * Uploads a chosen file to the server as a multipart form and reports both upload progress and the
 * server's answer to one OnResultListener. upload builds the parts and enqueues the Retrofit call.
 * The shared callback field is handed both to FileRequestBody, for onLoading, and to enqueue,
 * which delivers onSuccess or onFailure. Progress reaches the listener through the three-argument
 * onSuccess, the final reply through the one-argument onSuccess or onFail.
 */
package com.lanvozo.qbb.api.presenter;

import com.lanvozo.qbb.api.APIService;
import com.lanvozo.qbb.api.BasePresenter;
import com.lanvozo.qbb.api.OnResultListener;
import com.lanvozo.qbb.api.upload.FileRequestBody;
import com.lanvozo.qbb.api.upload.UploadCallback;
import com.lanvozo.qbb.api.upload.UploadEntity;
import com.lanvozo.qbb.utils.RetrofitUtil;
import com.lanvozo.qbb.utils.ReturnErrorCodeUtil;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 上传签署文件
 */
public class UploadPDFPresenter extends BasePresenter {

    private OnResultListener mOnResultListener;

    public UploadPDFPresenter(OnResultListener mOnResultListener) {
        this.mOnResultListener = mOnResultListener;
    }

    /**
     * Created once per presenter, so two uploads started from the same instance report through the
     * same callback to the same listener.
     */
    private UploadCallback<UploadEntity> callback = new UploadCallback<UploadEntity>() {
        @Override
        public void onSuccess(Call<UploadEntity> call, Response<UploadEntity> response) {
            // A reply body whose error is 0 goes to onSuccess with the UploadEntity; any other
            // code goes to onFail with the codeInfo text for that code.
            switch (response.body().getError()) {
                default:
                    mOnResultListener.onFail(ReturnErrorCodeUtil.codeInfo(response.body().getError()));
                    break;
                case 0:
                    mOnResultListener.onSuccess(response.body());
                    break;
            }
        }

        @Override
        public void onFailure(Call<UploadEntity> call, Throwable t) {
            t.printStackTrace();
            mOnResultListener.onFail("error:" + t.toString());
        }

        @Override
        public void onLoading(long total, long progress) {
            super.onLoading(total, progress);
            // Progress is forwarded with an empty string as the first argument; for example total
            // 200 and progress 50 arrive as onSuccess("", 200, 50).
            mOnResultListener.onSuccess("", total, progress);
        }
    };

    // 选择文件后上传
    public void upload(File file) {
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("multipart/form-data"), file);
        FileRequestBody fileRequestBody = new FileRequestBody(requestFile, callback);
        // The file goes in the form field "contract" under its own file name, inside a
        // FileRequestBody that also holds the callback.
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("contract", file.getName(), fileRequestBody);

        // Sent as a separate text part ahead of the file part, as the first argument to uploadPDF.
        String descriptionString = "签署文件";
        RequestBody description =
                RequestBody.create(
                        MediaType.parse("multipart/form-data"), descriptionString);

        Call<UploadEntity> call = RetrofitUtil.getRetrofit(APIService.class)
                .uploadPDF(description, body);
        call.enqueue(callback);
    }

}
