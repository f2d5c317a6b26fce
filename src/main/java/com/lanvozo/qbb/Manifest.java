/*
 * Holds the app's custom permission name as a string constant for code.
 */
package com.lanvozo.qbb;

public final class Manifest {
    public static final class permission {
        /**
         * 自定义权限
         */
        public static final String JPUSH_MESSAGE = "com.lanvozo.qbb.permission.JPUSH_MESSAGE";
    }
}
