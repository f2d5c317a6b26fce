/*
 * Holds the wallet balance reply: the result code and a single total.
 */
package com.lanvozo.qbb.bean.pay;

/**
 * Wallet balance; total is in fen.
 */
public class ZbbRemainderBean {

    private int error;
    private DataBean data;

    public int getError() {
        return error;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * An amount in fen, so 1234 is 12.34 yuan. Divide by 100 only when displaying it.
         */
        private int total;

        public int getTotal() {
            return total;
        }
    }
}
