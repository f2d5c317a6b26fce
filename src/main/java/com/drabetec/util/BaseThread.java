package com.drabetec.util;

/**
 * A thread with an exit flag: run() loops until ThreadEnd() is called.
 */
public class BaseThread extends Thread {
    private volatile boolean mExit = false;

    public boolean IsExit() {
        return mExit;
    }

    public void ThreadBegin() {
        mExit = false;
        start();
    }

    public void ThreadEnd() {
        mExit = true;
    }
}
