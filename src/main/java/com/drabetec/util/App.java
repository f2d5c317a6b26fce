package com.drabetec.util;

import android.app.Activity;

import java.util.ArrayList;

/**
 * Leaves the app: finishes every live activity and ends the process.
 */
public class App {
    public static void ExitApp() {
        for (Activity activity : new ArrayList<>(Utils.ACTIVITIES)) {
            activity.finish();
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
