package com.lanvozo.qbb.api.upload;

/**
 * contracts/management/upload: the number of the draft agreement made for the uploaded file.
 */
public class UploadEntity {

    private int error;
    private DataBean data;

    public int getError() {
        return error;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String cntrt_no;

        public String getCntrt_no() {
            return cntrt_no;
        }
    }
}
