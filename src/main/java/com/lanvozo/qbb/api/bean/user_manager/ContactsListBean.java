/*
 * Models a contacts response: an error code plus a list of DataBean entries, each holding a
 * contact's cell_phone, RealName, Remark, FirstAlphabet and CnttUserSn. Accessors are plain
 * pass-through, so the list order and contents are exactly what the response supplied.
 */
package com.lanvozo.qbb.api.bean.user_manager;

import java.util.List;

public class ContactsListBean {

    private int error;
    private List<DataBean> data;

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Named in lowercase snake case while the others are capitalized; under name-based mapping
         * each field reads the key spelled exactly as its name.
         */
        private String cell_phone;
        private String RealName;
        private String Remark;
        /**
         * Stored as received; nothing here derives it from RealName or checks its length, so any
         * grouping by it depends on the response.
         */
        private String FirstAlphabet;
        private int CnttUserSn;

        public int getCnttUserSn() {
            return CnttUserSn;
        }

        public void setCnttUserSn(int CnttUserSn) {
            this.CnttUserSn = CnttUserSn;
        }

        public String getFirstAlphabet() {
            return FirstAlphabet;
        }

        public void setFirstAlphabet(String FirstAlphabet) {
            this.FirstAlphabet = FirstAlphabet;
        }

        public String getRemark() {
            return Remark;
        }

        public void setRemark(String Remark) {
            this.Remark = Remark;
        }

        public String getCell_phone() {
            return cell_phone;
        }

        public void setCell_phone(String cell_phone) {
            this.cell_phone = cell_phone;
        }

        public String getRealName() {
            return RealName;
        }

        public void setRealName(String RealName) {
            this.RealName = RealName;
        }
    }
}
