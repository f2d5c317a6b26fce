/*
 * Decorates another OkHttp RequestBody. The content type and length are passed through unchanged.
 * writeTo then runs the inner body through a counting sink, which posts the running byte total to
 * UploadCallback.onLoading on the main thread. The wrapped body does the actual writing, and this
 * class only observes the bytes.
 */
package com.lanvozo.qbb.api.upload;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Wraps a request body and reports the bytes written to the callback's onLoading.
 */
public class FileRequestBody<T> extends RequestBody {

    private RequestBody mRequestBody;
    private UploadCallback<T> mCallback;
    /**
     * Created on the main looper, so every progress report reaches the callback on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public FileRequestBody(RequestBody requestBody, UploadCallback<T> callback) {
        mRequestBody = requestBody;
        mCallback = callback;
    }

    @Override
    public MediaType contentType() {
        return mRequestBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return mRequestBody.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // OkHttp returns -1 when the length is unknown, and then total reaches onLoading as -1.
        final long total = contentLength();
        BufferedSink bufferedSink = Okio.buffer(new ForwardingSink(sink) {
            // A fresh counter for each writeTo call, so if the body is written twice, progress
            // starts again from 0.
            private long written;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                written += byteCount;
                // The running count is copied into a final local because the Runnable runs later,
                // when written may already have grown.
                final long progress = written;
                // One post per write chunk. A large file produces many small main-thread updates,
                // for example 8 KB chunks of a 1 MB file produce about 128 posts.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mCallback.onLoading(total, progress);
                    }
                });
            }
        });
        mRequestBody.writeTo(bufferedSink);
        // Without this flush, bytes still in the Okio buffer might not reach the real sink, and
        // the last progress report would never come.
        bufferedSink.flush();
    }
}
