package com.lanvozo.qbb.api.bean.certificate;

import java.util.List;

/**
 * The user's certificates: a title and the CaSn that opens the detail.
 */
public class CertificateListBean {

    private int error;
    private List<DataBean> data;

    public int getError() {
        return error;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String title;
        private int CaSn;

        public String getTitle() {
            return title;
        }

        public int getCaSn() {
            return CaSn;
        }
    }
}
