/*
 * Holds the reply to the agreement-count request. error carries the result code, and data nests
 * six CountBean holders, one per status, each wrapping a single int. Every level has plain getters
 * and setters and no logic, so the object can be filled field by field or by reflection. To read
 * the count for one status, a caller goes through data, then the status holder, then getCount().
 * Each step can be null if it was never set.
 */
package com.lanvozo.qbb.api.bean.agreement;

/**
 * Agreement counts per status: data holds one {count} object for each of wait_for_me,
 * wait_for_others, finish, expire, undo and draft.
 */
public class GetAllAgreementBean {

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
     * The six status fields do not depend on each other. A status that was never set stays null,
     * so a chain like getData().getDraft().getCount() needs a null check at each step.
     */
    public static class DataBean {

        private CountBean wait_for_me;
        private CountBean wait_for_others;
        private CountBean finish;
        private CountBean expire;
        private CountBean undo;
        private CountBean draft;

        public CountBean getWait_for_me() {
            return wait_for_me;
        }

        public void setWait_for_me(CountBean wait_for_me) {
            this.wait_for_me = wait_for_me;
        }

        public CountBean getWait_for_others() {
            return wait_for_others;
        }

        public void setWait_for_others(CountBean wait_for_others) {
            this.wait_for_others = wait_for_others;
        }

        public CountBean getFinish() {
            return finish;
        }

        public void setFinish(CountBean finish) {
            this.finish = finish;
        }

        public CountBean getExpire() {
            return expire;
        }

        public void setExpire(CountBean expire) {
            this.expire = expire;
        }

        public CountBean getUndo() {
            return undo;
        }

        public void setUndo(CountBean undo) {
            this.undo = undo;
        }

        public CountBean getDraft() {
            return draft;
        }

        public void setDraft(CountBean draft) {
            this.draft = draft;
        }

        /**
         * One holder type serves all six statuses. It carries a single number, and that number is
         * 0 until it is set.
         */
        public static class CountBean {

            /**
             * A primitive int, so an unset count reads as 0, not null.
             */
            private int count;

            public int getCount() {
                return count;
            }

            public void setCount(int count) {
                this.count = count;
            }
        }
    }
}
