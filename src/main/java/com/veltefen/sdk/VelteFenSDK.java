/*
 * Exposes the SDK version string through a static getter.
 */
package com.veltefen.sdk;

public class VelteFenSDK {

    private static final String SDK_VERSION = "2.2.0";

    public static String getSDKVersion()
    {
        return SDK_VERSION;
    }
}
