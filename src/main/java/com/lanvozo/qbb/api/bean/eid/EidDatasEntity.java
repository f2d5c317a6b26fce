package com.lanvozo.qbb.api.bean.eid;

/**
 * user/applyca/eid: the private key issued once the eID signature is accepted.
 */
public class EidDatasEntity {

    private int error;
    private DataBean data;

    public int getError() {
        return error;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String private_key;

        public String getPrivate_key() {
            return private_key;
        }
    }
}
