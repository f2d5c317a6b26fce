package com.lanvozo.qbb.api.bean.user_manager;

import java.util.List;

/**
 * Users found by a contact search: name and mobile of each. data is null when nobody matches.
 */
public class FindContactBean {

    private int error;
    private List<DataBean> data;

    public int getError() {
        return error;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String name;
        private String mobile;

        public String getName() {
            return name;
        }

        public String getMobile() {
            return mobile;
        }
    }
}
