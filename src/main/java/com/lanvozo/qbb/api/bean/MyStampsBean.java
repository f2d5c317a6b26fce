/*
 * Models a response made of an int error code and a list of stamp records, one DataBean per
 * record. Callers read error first and use data only when it signals success, the same rule the
 * presenters in this package apply to their own beans, where a code of 0 means success.
 */
package com.lanvozo.qbb.api.bean;

import java.util.List;

public class MyStampsBean {

    private int error;
    /**
     * May be null or empty when no records come back; nothing here substitutes an empty list, so
     * callers must check before iterating.
     */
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

    /**
     * One record identified by StpSn and tied to an owner by UserSn. CreateAt is an int while date
     * is a separate String, and this class never derives one from the other.
     */
    public static class DataBean {

        private int StpSn;
        private int UserSn;
        private String StpOssKey;
        private String Remark;
        private int CreateAt;
        private int IsVerified;
        private String date;

        public int getStpSn() {
            return StpSn;
        }

        public void setStpSn(int StpSn) {
            this.StpSn = StpSn;
        }

        public int getUserSn() {
            return UserSn;
        }

        public void setUserSn(int UserSn) {
            this.UserSn = UserSn;
        }

        public String getStpOssKey() {
            return StpOssKey;
        }

        public void setStpOssKey(String StpOssKey) {
            this.StpOssKey = StpOssKey;
        }

        public String getRemark() {
            return Remark;
        }

        public void setRemark(String Remark) {
            this.Remark = Remark;
        }

        public int getCreateAt() {
            return CreateAt;
        }

        public void setCreateAt(int CreateAt) {
            this.CreateAt = CreateAt;
        }

        public int getIsVerified() {
            return IsVerified;
        }

        public void setIsVerified(int IsVerified) {
            this.IsVerified = IsVerified;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }
    }
}
