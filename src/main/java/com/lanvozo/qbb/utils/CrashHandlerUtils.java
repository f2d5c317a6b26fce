/*
 * A single instance is installed by init as the default uncaught exception handler, remembering
 * the previous one. On a crash it logs, appends the time, thread name and stack trace to crash.log
 * in the app's files directory, then passes the exception on to the previous handler.
 */
package com.lanvozo.qbb.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Date;

/**
 * Catches uncaught exceptions: logs them, appends them to files/crash.log and hands them on to
 * the handler that was there before.
 */
public class CrashHandlerUtils implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandlerUtils";
    private static CrashHandlerUtils sInstance = new CrashHandlerUtils();
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private Context mContext;

    public static CrashHandlerUtils getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        // Must be set before any crash, since uncaughtException needs it for getFilesDir.
        mContext = context;
        // Calling init twice would otherwise store this instance as its own previous handler and
        // forward to itself endlessly.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e(TAG, "uncaught exception in " + thread.getName(), ex);
        // Append mode keeps earlier crashes; try-with-resources closes the file even if writing
        // fails.
        try (PrintWriter pw = new PrintWriter(new FileWriter(new File(mContext.getFilesDir(), "crash.log"), true))) {
            pw.println(new Date() + " " + thread.getName());
            ex.printStackTrace(pw);
        } catch (Exception e) {
            // A failed write is only logged, so forwarding below still happens.
            Log.e(TAG, "crash log not saved", e);
        }
        // With no previous handler the exception is handled here and passed no further.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
