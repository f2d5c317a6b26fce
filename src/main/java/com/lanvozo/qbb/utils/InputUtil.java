/*
 * Checks phone numbers, passwords and emails against precompiled patterns shared through the
 * single instance from use(); a null input never matches.
 */
package com.lanvozo.qbb.utils;

import java.util.regex.Pattern;

/**
 * Format checks of what the user types.
 */
public class InputUtil {
    private static final InputUtil sInstance = new InputUtil();
    //中国大陆手机号
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    //至少包含一个英文字母，长度6-20位
    private static final Pattern PASSWORD = Pattern.compile("^(?=.*[A-Za-z])\\S{6,20}$");
    /**
     * The domain needs at least one dot after its first label, so a domain without a dot fails.
     */
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)+$");

    public static InputUtil use() {
        return sInstance;
    }

    public boolean checkPhoneNumber(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    public boolean isPassword(String pwd) {
        return pwd != null && PASSWORD.matcher(pwd).matches();
    }

    public boolean checkEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }
}
