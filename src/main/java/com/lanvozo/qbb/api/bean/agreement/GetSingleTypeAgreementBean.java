/*
 * Holds the list of agreements for one status. error is the result code and data.contracts is the
 * list. Each entry carries the title, the sender's name, a time string and the contract number.
 * Getters and setters sit at every level, so the list can be built or replaced whole.
 */
package com.lanvozo.qbb.api.bean.agreement;

import java.util.List;

/**
 * Agreements of one status: data.contracts lists title, sender name, time and contract number.
 */
public class GetSingleTypeAgreementBean {

    private int error;
    private DataBean data;

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Only one field, contracts, which is null until set. An empty list and a null list are
     * different states that callers must both handle.
     */
    public static class DataBean {

        private List<ContractsBean> contracts;

        public List<ContractsBean> getContracts() {
            return contracts;
        }

        public void setContracts(List<ContractsBean> contracts) {
            this.contracts = contracts;
        }

        /**
         * Every value here is a String, including time, which is shown as given and not parsed.
         */
        public static class ContractsBean {

            private String title;
            private String name;
            private String time;
            /**
             * The contract number identifies the agreement in later requests, so it must survive
             * unchanged from this list.
             */
            private String cntrtno;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getTime() {
                return time;
            }

            public void setTime(String time) {
                this.time = time;
            }

            public String getCntrtno() {
                return cntrtno;
            }

            public void setCntrtno(String cntrtno) {
                this.cntrtno = cntrtno;
            }
        }
    }
}
