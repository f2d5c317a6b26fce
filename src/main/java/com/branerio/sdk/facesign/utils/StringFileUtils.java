package com.branerio.sdk.facesign.utils;

import java.io.File;

/**
 * Static helpers only. The constructor throws, so even reflection cannot create an instance.
 */
public final class StringFileUtils {

    private StringFileUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }


    public static boolean isEmpty(final CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * Return whether string is null or whitespace.
     *
     * @param str The string.
     * @return {@code true}: yes<br>{@code false}: no
     */
    public static boolean isBlank(String str) {
        // trim removes chars ≤ ' ', while isWhitespace uses Character.isWhitespace. They differ,
        // for example on U+3000, which isBlank treats as text.
        return (str == null || str.trim().length() == 0);
    }

    /**
     * Return whether string is null or white space.
     *
     * @param s The string.
     * @return {@code true}: yes<br>{@code false}: no
     */
    public static boolean isWhitespace(final String s) {
        if (s == null) return true;
        int len = s.length();
        for (int i = 0; i < len; ++i) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Return whether {@code a} is equals to {@code b}.
     *
     * @param a   The string.
     * @param b   The string to be compared.
     * @return {@code true}: yes<br>{@code false}: no
     */
    public static boolean equals(final CharSequence a, final CharSequence b) {
        if (a == b) return true;
        int length;
        // Different lengths return false without a scan. Two Strings use String.equals, and any
        // other CharSequence is compared char by char.
        if (a != null && b != null && (length = a.length()) == b.length()) {
            if (a instanceof String && b instanceof String) {
                return a.equals(b);
            } else {
                for (int i = 0; i < length; i++) {
                    if (a.charAt(i) != b.charAt(i)) return false;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Return whether {@code a} is equals to {@code b}, ignoring case being considered.
     *
     * @param a   The string.
     * @param b   The string to be compared.
     * @return {@code true}: yes<br>{@code false}: no
     */
    public static boolean equalsIgnoreCase(final String a, final String b) {
        // The length check comes first, so regionMatches only has to compare whole strings.
        return (a == b) || (a != null && b != null && a.length() == b.length() && a.regionMatches(true, 0, b, 0, b.length()));
    }

    /**
     * Return an empty string while string is null.
     *
     * @param s The string.
     * @return {@code ""} while string is null, {@code s} otherwise
     */
    public static String null2Length0(final String s) {
        return s == null ? "" : s;
    }

    /**
     * Return the length of string.
     *
     * @param s The string.
     * @return the length of string
     */
    public static int length(final CharSequence s) {
        return s == null ? 0 : s.length();
    }

    /**
     * Return the string that's capitalized.
     *
     * @param s The string.
     * @return the string that's capitalized
     */
    public static String capitalize(final String s) {
        if (isEmpty(s)) return s;
        char first = s.charAt(0);
        if (Character.isLowerCase(first)) {
            return String.valueOf(Character.toUpperCase(first)) + s.substring(1);
        } else {
            return s;
        }
    }

    /**
     * Return the string that's uncapitalized.
     *
     * @param s The string.
     * @return the string that's uncapitalized
     */
    public static String decapitalize(final String s) {
        if (isEmpty(s)) return s;
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return String.valueOf(Character.toLowerCase(first)) + s.substring(1);
        } else {
            return s;
        }
    }

    /**
     * Return the string that's reversed.
     *
     * @param s The string.
     * @return the string that's reversed
     */
    public static String reverse(final String s) {
        int len = length(s);
        // Null, empty and one-char strings come back as they are. Mirror pairs are swapped up to
        // mid; for a length of 5, mid is 2, so 0↔4 and 1↔3 swap and the middle stays.
        if (len <= 1) return s;
        int mid = len >> 1;
        char[] chars = s.toCharArray();
        char c;
        for (int i = 0; i < mid; ++i) {
            c = chars[i];
            chars[i] = chars[len - i - 1];
            chars[len - i - 1] = c;
        }
        return new String(chars);
    }

    /**
     * Return the string that's to half width.
     *
     * @param s The string.
     * @return the string that's to half width
     */
    public static String toHalfWidth(final String s) {
        if (isEmpty(s)) return s;
        char[] cs = s.toCharArray();
        for (int i = 0, len = cs.length; i < len; i++) {
            // U+3000 (12288) becomes an ASCII space. U+FF01–U+FF5E move down by 65248 to 33–126;
            // for example, 65313 ('Ａ') becomes 65 ('A').
            if (cs[i] == 12288) {
                cs[i] = ' ';
            } else if (65281 <= cs[i] && cs[i] <= 65374) {
                cs[i] -= 65248;
            } else {
                cs[i] = cs[i];
            }
        }
        return new String(cs);
    }

    /**
     * Return the string that's to full width.
     *
     * @param s The string.
     * @return the string that's to full width
     */
    public static String toFullWidth(final String s) {
        if (isEmpty(s)) return s;
        char[] cs = s.toCharArray();
        for (int i = 0, len = cs.length; i < len; i++) {
            // The reverse mapping: 65 ('A') plus 65248 gives 65313. Chars outside 32–126 stay as
            // they are.
            if (cs[i] == ' ') {
                cs[i] = (char) 12288;
            } else if (33 <= cs[i] && cs[i] <= 126) {
                cs[i] += 65248;
            } else {
                cs[i] = cs[i];
            }
        }
        return new String(cs);
    }

    /**
     * Return the string to file.
     *
     * @param filePath The path of file.
     * @return file
     */
    public static File toFile(final String filePath) {
        // Returns null for a null or whitespace-only path, so deleteDirByPath returns false for
        // it.
        return isWhitespace(filePath) ? null : new File(filePath);
    }


    /**
     * Delete the directory.
     *
     * @param dirPath The path of directory.
     * @return {@code true}: success<br>{@code false}: fail
     */
    public static boolean deleteDirByPath(final String dirPath) {
        return deleteDir(toFile(dirPath));
    }

    /**
     * Delete the directory.
     *
     * @param dir The directory.
     * @return {@code true}: success<br>{@code false}: fail
     */
    public static boolean deleteDir(final File dir) {
        // A missing directory counts as deleted. Children are removed first, because delete only
        // removes empty directories. The first failure stops the walk and leaves the rest in
        // place.
        if (dir == null) return false;
        // dir doesn't exist then return true
        if (!dir.exists()) return true;
        // dir isn't a directory then return false
        if (!dir.isDirectory()) return false;
        File[] files = dir.listFiles();
        if (files != null && files.length != 0) {
            for (File file : files) {
                if (file.isFile()) {
                    if (!deleteFile(file)) return false;
                } else if (file.isDirectory()) {
                    if (!deleteDir(file)) return false;
                }
            }
        }
        return dir.delete();
    }


    /**
     * Delete the file.
     *
     * @param file The file.
     * @return {@code true}: success<br>{@code false}: fail
     */
    public static boolean deleteFile(final File file) {
        // A missing file counts as deleted. A directory gives false.
        return file != null && (!file.exists() || file.isFile() && file.delete());
    }

}
