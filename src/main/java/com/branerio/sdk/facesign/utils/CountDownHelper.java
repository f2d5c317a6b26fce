/*
 * Runs a CountDownTimer that passes each tick and the final finish to an optional TimerCallback,
 * and records whether a countdown is under way.
 */
package com.branerio.sdk.facesign.utils;

import android.os.CountDownTimer;

public class CountDownHelper extends CountDownTimer {

    public interface TimerCallback{
        void onFinished();
        void onTick(long millis);
    }

    private boolean running = false;

    private TimerCallback listener;

    public CountDownHelper(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // running becomes true only at the first tick, not when start() is called, and turns false
        // after onFinish; cancel() is not overridden here, so cancelling leaves the flag
        // unchanged.
        running = true;

        if(listener != null){
            listener.onTick(millisUntilFinished);
        }
    }

    public TimerCallback getListener() {
        return listener;
    }

    public void setListener(TimerCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onFinish() {
        if(listener != null){
            listener.onFinished();
        }

        running = false;
    }

    public boolean isRunning(){
        return running;
    }

}
