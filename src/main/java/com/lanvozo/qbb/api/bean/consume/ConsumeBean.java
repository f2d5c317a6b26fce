package com.lanvozo.qbb.api.bean.consume;

import java.util.List;

/**
 * Consumption records: what was done, when ("yyyy-MM-dd HH:mm:ss"), the signs it cost or added,
 * and the signs left after it.
 */
public class ConsumeBean {

    private int error;
    private List<DataBean> data;

    public int getError() {
        return error;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String type;
        private String time;
        private String cost;
        private int signtimes_reamain;

        public String getType() {
            return type;
        }

        public String getTime() {
            return time;
        }

        public String getCost() {
            return cost;
        }

        public int getSigntimes_reamain() {
            return signtimes_reamain;
        }
    }
}
