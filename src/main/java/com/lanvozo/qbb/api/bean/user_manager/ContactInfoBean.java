/*
 * Holds one contact record: the result code and a DataBean with the phone, real name, remark,
 * first letter and a CnttUserSn number. DataBean has setters, so it can also be built or edited on
 * the device before it is passed on.
 */
package com.lanvozo.qbb.api.bean.user_manager;

import java.io.Serializable;

/**
 * One contact. DataBean travels in Intent extras (Serializable) and sorts by its first letter
 * (Comparable), so a sorted list keeps the server's order within each letter.
 */
public class ContactInfoBean {

    private int error;
    private DataBean data;

    public int getError() {
        return error;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Sorting compares only FirstAlphabet. Two contacts with the same letter compare as 0, even
     * when their names differ.
     */
    public static class DataBean implements Serializable, Comparable<DataBean> {

        private String cell_phone;
        private String RealName;
        private String Remark;
        /**
         * Must be non-null on every bean that is sorted, because compareTo dereferences it on both
         * sides.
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

        @Override
        public int compareTo(DataBean o) {
            // This is String.compareTo, so it orders by UTF-16 code: "B" vs "D" gives -2, and
            // uppercase "Z" sorts before lowercase "a". A null FirstAlphabet on either side throws
            // NullPointerException.
            return FirstAlphabet.compareTo(o.FirstAlphabet);
        }
    }
}
