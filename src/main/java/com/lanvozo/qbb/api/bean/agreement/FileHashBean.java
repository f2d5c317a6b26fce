package com.lanvozo.qbb.api.bean.agreement;

/**
 * contracts/sign/gethash: the document hash to sign, the lock key to send back with the signature
 * and the voucher token the face-sign SDK signs with.
 */
public class FileHashBean {

    private int error;
    private DataBean data;

    public int getError() {
        return error;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String key;
        private String hash;
        private String token;

        public String getKey() {
            return key;
        }

        public String getHash() {
            return hash;
        }

        public String getToken() {
            return token;
        }
    }
}
