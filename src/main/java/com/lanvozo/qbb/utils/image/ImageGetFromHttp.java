/*
 * Starts one AsyncTask per call that fetches the URL with HttpURLConnection, decodes the body into
 * a Bitmap off the main thread and sets it on the ImageView in onPostExecute. Failures are logged
 * and give a null bitmap, which leaves the view's current image unchanged.
 */
package com.lanvozo.qbb.utils.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads an image (the captcha) into an ImageView off the main thread, every time from the server:
 * nothing is cached, so the same URL gives a fresh image.
 */
public class ImageGetFromHttp {
    private static final String TAG = "ImageGetFromHttp";

    public static void downloadBitmap(String url, ImageView imageView) {
        // THREAD_POOL_EXECUTOR lets several loads run at once instead of queueing on AsyncTask's
        // serial executor; two loads into one view end with whichever finishes last.
        new LoadTask(imageView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
    }

    private static class LoadTask extends AsyncTask<String, Void, Bitmap> {
        /**
         * The task does not keep the view alive; if the view has been collected by the time the
         * image arrives, the result is dropped.
         */
        private final WeakReference<ImageView> mImageView;

        LoadTask(ImageView imageView) {
            mImageView = new WeakReference<>(imageView);
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(urls[0]).openConnection();
                conn.setUseCaches(false);
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                // Any status other than 200 gives no image.
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    Log.e(TAG, "image not loaded: " + conn.getResponseCode() + " " + urls[0]);
                    return null;
                }
                try (InputStream in = conn.getInputStream()) {
                    return BitmapFactory.decodeStream(in);
                }
            } catch (Exception e) {
                Log.e(TAG, "image not loaded: " + urls[0], e);
                return null;
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            ImageView imageView = mImageView.get();
            if (imageView != null && bitmap != null) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }
}
