/*
 * Builds two request values: a 14-digit local timestamp and a 16-character string of random digits
 * taken from SecureRandom.
 */
package com.fy.eidsdk;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils {

    /** 业务时间 yyyyMMddHHmmss */
    public static String getBizTime() {
        // A new formatter is made on each call, so no formatter is shared between threads; the
        // time zone is the JVM default.
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
    }

    /** 16位随机数字 */
    public static String getRandom16Number() {
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            // Each position holds 0–9, so leading zeros are kept.
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }
}
