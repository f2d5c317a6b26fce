package com.lanvozo.qbb.bean;

import java.util.List;

/**
 * Home page response of user/gethomepage. notice_status 0 means unread notices exist. CA and
 * signtimes are ints, because they are stored in preferences and read back with an (int) cast.
 */
public class MainPageInfoBean {

    private int error;
    private DataBean data;

    public int getError() {
        return error;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String name;
        private int CA;
        private int signtimes;
        private int notice_status;
        private List<RecentBean> recent;
        private int wait_for_me;
        private int wait_for_others;

        public String getName() {
            return name;
        }

        public int getCA() {
            return CA;
        }

        public int getSigntimes() {
            return signtimes;
        }

        public int getNotice_status() {
            return notice_status;
        }

        public List<RecentBean> getRecent() {
            return recent;
        }

        public int getWait_for_me() {
            return wait_for_me;
        }

        public int getWait_for_others() {
            return wait_for_others;
        }

        /**
         * One recent agreement; status is draft, expire, finish, undo, wait_for_others or
         * wait_for_me. A tap posts this bean on EventBus.
         */
        public static class RecentBean {

            private String title;
            private String status;
            private String time;
            private String cntrtno;

            public String getTitle() {
                return title;
            }

            public String getStatus() {
                return status;
            }

            public String getTime() {
                return time;
            }

            public String getCntrtno() {
                return cntrtno;
            }
        }
    }
}
