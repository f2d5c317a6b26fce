/*
 * Holds the setinfo reply: the result code and one DataBean per signer.
 */
package com.lanvozo.qbb.api.bean.agreement;

import java.io.Serializable;
import java.util.List;

/**
 * contracts/management/setinfo: the signers of the agreement, each with the key of its default
 * stamp image.
 */
public class WriteAgreementInfoBean {

    private int error;
    private List<DataBean> data;

    public int getError() {
        return error;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Only DataBean is Serializable, so single signer entries, not the whole reply, can go into an
     * Intent extra or a Bundle.
     */
    public static class DataBean implements Serializable {

        /**
         * An int number that tells the signers apart.
         */
        private int signer_sn;
        private String signer_name;
        private String stamp_key;

        public int getSigner_sn() {
            return signer_sn;
        }

        public String getSigner_name() {
            return signer_name;
        }

        public String getStamp_key() {
            return stamp_key;
        }
    }
}
