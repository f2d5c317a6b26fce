/*
 * Holds the notice list: the result code and one DataBean per notice.
 */
package com.lanvozo.qbb.api.bean.message;

import java.util.List;

/**
 * Notice list of user/notice/getlist. status 0 is unread. A tapped row posts its DataBean on
 * EventBus.
 */
public class MessageListBean {

    private int error;
    private List<DataBean> data;

    public int getError() {
        return error;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        /**
         * NoticeSn identifies the notice, for example when fetching its details or marking it
         * read.
         */
        private int NoticeSn;
        private String message;
        private String time;
        /**
         * A primitive int, so a notice with no status set reads as 0, the same as unread.
         */
        private int status;

        public int getNoticeSn() {
            return NoticeSn;
        }

        public String getMessage() {
            return message;
        }

        public String getTime() {
            return time;
        }

        public int getStatus() {
            return status;
        }
    }
}
