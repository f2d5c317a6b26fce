/*
 * Encodes a string's UTF-8 bytes as Base64 on one line; NO_WRAP adds no line breaks.
 */
package com.fy.eidsdk;

import android.util.Base64;

import java.nio.charset.Charset;

public class Base64Utils {

    /** 字符串UTF-8编码后转Base64 */
    public static String getBase64(String str) {
        return Base64.encodeToString(str.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }
}
