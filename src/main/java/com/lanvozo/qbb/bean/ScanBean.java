/*
 * Holds two string values, CntrtNo and StampSn, each with its own getter and setter; both stay
 * null until set.
 */
package com.lanvozo.qbb.bean;

public class ScanBean {

    private String CntrtNo;
    private String StampSn;

    public String getCntrtNo() {
        return CntrtNo;
    }

    public void setCntrtNo(String CntrtNo) {
        this.CntrtNo = CntrtNo;
    }

    public String getStampSn() {
        return StampSn;
    }

    public void setStampSn(String StampSn) {
        this.StampSn = StampSn;
    }
}
