package com.lanvozo.qbb.utils;

/**
 * Cache key of a URL: its MD5 hex.
 */
public class Md5Tool {

    public static String hashKey(String key) {
        return MD5Utils.md5(key);
    }
}
