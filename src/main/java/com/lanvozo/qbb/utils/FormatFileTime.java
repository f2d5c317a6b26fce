package com.lanvozo.qbb.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间格式化
 */

public class FormatFileTime {

    /**
     * These shared formatters use the default time zone and locale.
     */
    public static SimpleDateFormat mSimpleDateFormat_1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static SimpleDateFormat mSimpleDateFormat_2 = new SimpleDateFormat("yyyy/MM/dd HH:mm");
    public static SimpleDateFormat mSimpleDateFormat_3 = new SimpleDateFormat("yyyy年MM月");

    public static String format(long timeOrigin, SimpleDateFormat simpleDateFormat) {

        return simpleDateFormat.format(timeOrigin);
    }

    public static String formatOther(long timeOrigin, SimpleDateFormat simpleDateFormat) {

        // Keeps the text before the first space. mSimpleDateFormat_1 gives yyyy-MM-dd, while
        // mSimpleDateFormat_3 has no space and comes back whole.
        return simpleDateFormat.format(timeOrigin).split(" ")[0];
    }

    /**
     * 格式：yyyy/MM/dd HH:mm
     * @param timeOrigin
     * @return
     */
    public static String formatOther1(long timeOrigin) {
        return mSimpleDateFormat_2.format(timeOrigin);
    }

    /**
     * 格式：yyyy-MM-dd HH:mm:ss
     * @param timeOrigin
     * @return
     */
    public static String formatOther2(long timeOrigin) {
        return mSimpleDateFormat_1.format(timeOrigin);
    }

    /**
     * 格式：yyyy年MM月
     * @param timeOrigin
     * @return
     */
    public static String formatOther3(long timeOrigin) {
        return mSimpleDateFormat_3.format(timeOrigin);
    }


    /**
     * 将时长转换为 mm:ss 格式
     * @param time
     * @return 如：00:00
     */
    public static String formatTime(long time) {
        // Minutes count on past an hour: 3,725,000 ms (1:02:05) prints "62:05", in any time zone.
        return String.format("%02d:%02d", time / 60000, time / 1000 % 60);
    }

    /**
     * 判断日期是否已经过期
     * @param date_str
     * @return
     */
    public static boolean isExpire(String date_str){
        boolean isExpire = false;
        // "无截止时间" means no deadline, so it never expires. Other values are read as yyyy-MM-dd
        // HH:mm:ss.
        if (!date_str.equals("无截止时间")) {
            long currentTime = System.currentTimeMillis();
            Date date = null;
            try {
                date = mSimpleDateFormat_1.parse(date_str);
            } catch (ParseException e) {
                e.printStackTrace();
                // An end time in another form is shown as not expired.
                return isExpire;
            }
            long timeOrigin = date.getTime();
            // A deadline exactly equal to now counts as not expired.
            if (currentTime - timeOrigin > 0){
                isExpire=true;
            }
        }
        return isExpire;
    }
}
