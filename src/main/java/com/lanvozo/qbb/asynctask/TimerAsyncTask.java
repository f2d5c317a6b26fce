package com.lanvozo.qbb.asynctask;

import android.os.AsyncTask;

public class TimerAsyncTask extends AsyncTask<Void, Integer, Void>{

    private int remainder_second = 60;
    private OnResultListener mOnResultListener;

    public TimerAsyncTask(OnResultListener onResultListener) {
        this.mOnResultListener = onResultListener;
    }


    @Override
    protected Void doInBackground(Void... voids) {
        // Publishes 60 down to 0 inclusive, 61 updates about a second apart, until the task is
        // cancelled. The counter is never reset.
        while (remainder_second >= 0 && !isCancelled()){
            publishProgress(remainder_second);
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                // An interrupt (cancel(true)) cuts the wait short; the loop then sees the cancel.
                e.printStackTrace();
            }
            remainder_second--;
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // Runs on the main thread.
        mOnResultListener.onResult(values[0]);
    }

    public interface OnResultListener {
        void onResult(int second);
    }
}
