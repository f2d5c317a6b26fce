/*
 * Models the user-info response: an error code plus a DataBean with UserSn, SignTimesLeft,
 * DefaultStamp and DefaultCa ints, real name, ID card number, email, auth token, mobile and a
 * default_stamp string. Gson fills the fields by name, and one annotation binds a hyphenated key.
 * Both levels override toString, the outer one embedding the inner, for readable output.
 */
package com.lanvozo.qbb.api.bean.user_login;

import com.google.gson.annotations.SerializedName;

public class UserInfoBean {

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

    @Override
    public String toString() {
        // Concatenation calls data.toString() when data is set and writes "null" otherwise, so
        // this never throws on a response that lacks data.
        return "UserInfoBean{" +
                "error=" + error +
                ", data=" + data +
                '}';
    }

    public static class DataBean {

        private int UserSn;
        private int SignTimesLeft;
        private int DefaultStamp;
        private int DefaultCa;
        private String RealName;
        private String IDCardNbr;
        private String Email;
        /**
         * The key "auth-token" contains a hyphen, which a Java field name cannot, so this
         * annotation binds that key to authtoken; without it Gson would look for "authtoken" and
         * leave the field null.
         */
        @SerializedName("auth-token")
        private String authtoken;
        private String mobile;
        /**
         * default_stamp is a String alongside the int DefaultStamp; the class links neither to the
         * other.
         */
        private String default_stamp;

        public int getUserSn() {
            return UserSn;
        }

        public void setUserSn(int UserSn) {
            this.UserSn = UserSn;
        }

        public int getSignTimesLeft() {
            return SignTimesLeft;
        }

        public void setSignTimesLeft(int SignTimesLeft) {
            this.SignTimesLeft = SignTimesLeft;
        }

        public int getDefaultStamp() {
            return DefaultStamp;
        }

        public void setDefaultStamp(int DefaultStamp) {
            this.DefaultStamp = DefaultStamp;
        }

        public int getDefaultCa() {
            return DefaultCa;
        }

        public void setDefaultCa(int DefaultCa) {
            this.DefaultCa = DefaultCa;
        }

        public String getRealName() {
            return RealName;
        }

        public void setRealName(String RealName) {
            this.RealName = RealName;
        }

        public String getIDCardNbr() {
            return IDCardNbr;
        }

        public void setIDCardNbr(String IDCardNbr) {
            this.IDCardNbr = IDCardNbr;
        }

        public String getEmail() {
            return Email;
        }

        public void setEmail(String Email) {
            this.Email = Email;
        }

        public String getAuthtoken() {
            return authtoken;
        }

        public void setAuthtoken(String authtoken) {
            this.authtoken = authtoken;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getDefault_stamp() {
            return default_stamp;
        }

        public void setDefault_stamp(String default_stamp) {
            this.default_stamp = default_stamp;
        }

        @Override
        public String toString() {
            // Prints the fields in declaration order, wrapping strings in single quotes so a null
            // shows as 'null'; default_stamp is not included.
            return "DataBean{" +
                    "UserSn=" + UserSn +
                    ", SignTimesLeft=" + SignTimesLeft +
                    ", DefaultStamp=" + DefaultStamp +
                    ", DefaultCa=" + DefaultCa +
                    ", RealName='" + RealName + '\'' +
                    ", IDCardNbr='" + IDCardNbr + '\'' +
                    ", Email='" + Email + '\'' +
                    ", authtoken='" + authtoken + '\'' +
                    ", mobile='" + mobile + '\'' +
                    '}';
        }
    }
}
