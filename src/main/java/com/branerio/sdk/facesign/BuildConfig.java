package com.branerio.sdk.facesign;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.branerio.sdk.facesign";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 714;
    public static final String VERSION_NAME = "1.0";
}
