/*
 * Prints the first len bytes as uppercase hex, two digits per byte, so {0x0A, 0xFF} gives "0AFF";
 * a len past the array's end throws.
 */
package com.veltefen.sdk.utils;

public class ConverterUtil {

    /**
     * 字节数组前len个字节转十六进制字符串（大写）
     */
    public static String getHexString(byte[] b, int len) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            sb.append(String.format("%02X", b[i] & 0xFF));
        }
        return sb.toString();
    }
}
