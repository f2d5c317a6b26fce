/*
 * Application subclass that turns on SdkManager's HTTP debug mode and then initialises it with an
 * app id and secret at startup.
 */
package com.branerio.sdk.facesign;

import android.app.Application;

public class Demo extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        SdkManager.setHttpDebug(true);
        SdkManager.init(this, "YOUR_APP_ID", "YOUR_APP_SECRET");
    }
}
