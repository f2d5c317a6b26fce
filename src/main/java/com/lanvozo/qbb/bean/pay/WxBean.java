/*
 * Holds a WeChat Pay order reply: the result code and six prepay parameters in data.
 */
package com.lanvozo.qbb.bean.pay;

import com.google.gson.annotations.SerializedName;

/**
 * A WeChat Pay order: the parameters the WeChat client needs to pay it.
 */
public class WxBean {

    private int error;
    private DataBean data;

    public int getError() {
        return error;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * These fields are read only to fill the WeChat pay request. sign covers the other values, so
     * none of them may be changed before they are sent.
     */
    public static class DataBean {

        private String partnerid;
        private String prepayid;
        /**
         * "package" is a Java keyword, so the field is named packageX and Gson maps it to the JSON
         * key through this annotation.
         */
        @SerializedName("package")
        private String packageX;
        private String noncestr;
        /**
         * Kept as a string, as received, with no number conversion.
         */
        private String timestamp;
        private String sign;

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getPackageX() {
            return packageX;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getSign() {
            return sign;
        }
    }
}
