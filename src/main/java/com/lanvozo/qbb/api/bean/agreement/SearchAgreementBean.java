/*
 * Holds the result of a contract search. data.contracts lists each match with its title, its
 * status as text and its contract number. It has the same error/data layout as the single-status
 * list, but it carries a status string where that list carries a name and a time.
 */
package com.lanvozo.qbb.api.bean.agreement;

import java.util.List;

/**
 * Search result: data.contracts lists title, status string and contract number of each match.
 */
public class SearchAgreementBean {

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
     * contracts is null until set; a search with no matches may leave it null or empty, depending
     * on how the object is filled.
     */
    public static class DataBean {

        private List<ContractsBean> contracts;

        public List<ContractsBean> getContracts() {
            return contracts;
        }

        public void setContracts(List<ContractsBean> contracts) {
            this.contracts = contracts;
        }

        public static class ContractsBean {

            private String title;
            /**
             * The status is a raw string and is not mapped to any enum here, so callers compare it
             * as text.
             */
            private String status;
            private String cntrtno;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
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
