/*
 * Holds one certificate's details. error is the result code, and data holds nine display strings,
 * from the title to the algorithm.
 */
package com.lanvozo.qbb.api.bean.certificate;

/**
 * One certificate's details, all as display text.
 */
public class CertificateDetailBean {

    private int error;
    private DataBean data;

    public int getError() {
        return error;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Every field is a String and nothing is parsed. Validity times, serial number and ID number
     * are shown exactly as they arrive.
     */
    public static class DataBean {

        private String title;
        private String user_name;
        /**
         * start_time and end_time are kept as text, so any date arithmetic needs parsing first.
         */
        private String start_time;
        private String end_time;
        private String issuer;
        private String ca_no;
        private String id_card;
        /**
         * The serial number stays as a string, so leading zeros or hex digits are not lost.
         */
        private String serial_number;
        private String algorithm;

        public String getTitle() {
            return title;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public String getIssuer() {
            return issuer;
        }

        public String getCa_no() {
            return ca_no;
        }

        public String getId_card() {
            return id_card;
        }

        public String getSerial_number() {
            return serial_number;
        }

        public String getAlgorithm() {
            return algorithm;
        }
    }
}
