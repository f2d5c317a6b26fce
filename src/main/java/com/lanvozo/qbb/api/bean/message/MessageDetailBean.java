/*
 * Holds one notice: the result code, plus the message text and its time in data.
 */
package com.lanvozo.qbb.api.bean.message;

/**
 * One notice from user/notice/getinfo.
 */
public class MessageDetailBean {

    private int error;
    private DataBean data;

    public int getError() {
        return error;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String message;
        /**
         * The time is display text and is not parsed.
         */
        private String time;

        public String getMessage() {
            return message;
        }

        public String getTime() {
            return time;
        }
    }
}
