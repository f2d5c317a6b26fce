/*
 * Hashes text or bytes to hex and decrypts Base64 AES text. Neither path throws to the caller.
 */
package com.branerio.sdk.facesign.utils;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 摘要与解密工具。摘要结果为大写十六进制；decrypt 用 AES/ECB/PKCS5Padding 解开 Base64 密文，
 * 失败时返回空数组，不抛出异常。
 */
public class EncryptUtils {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    public static String encryptMD5ToString(String data) {
        // A null string is hashed as empty input. getBytes uses the platform default charset, so
        // non-ASCII text hashes according to that charset.
        return hash(data == null ? new byte[0] : data.getBytes(), "MD5");
    }

    public static String encryptSHA256ToString(byte[] data) {
        return hash(data, "SHA-256");
    }

    public static byte[] decrypt(String data, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // AES needs the key's UTF-8 bytes to be 16, 24 or 32 long. Any other length makes init
            // throw, which ends in the empty-array return below.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
            return cipher.doFinal(Base64.decode(data, Base64.NO_WRAP));
        } catch (Exception e) {
            e.printStackTrace();
            return new byte[0];
        }
    }

    private static String hash(byte[] data, String algorithm) {
        try {
            byte[] digest = MessageDigest.getInstance(algorithm).digest(data);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Emits the high nibble, then the low one. Masking with 0x0f drops the sign
                // extension, so byte -1 becomes FF.
                sb.append(HEX[(b >> 4) & 0x0f]).append(HEX[b & 0x0f]);
            }
            return sb.toString();
        } catch (Exception e) {
            // An unavailable algorithm or a null byte array ends here as an empty string.
            return "";
        }
    }
}
