/*
 * Wraps one int stamp_sn, which is 0 after the empty constructor and otherwise comes from the
 * constructor or setter.
 */
package com.lanvozo.qbb.bean.stamp;

public class SetDefaultStampBean {

    private int stamp_sn;

    public SetDefaultStampBean() {

    }

    public SetDefaultStampBean(int stamp_sn) {
        this.stamp_sn = stamp_sn;
    }

    public int getStamp_sn() {
        return stamp_sn;
    }

    public void setStamp_sn(int stamp_sn) {
        this.stamp_sn = stamp_sn;
    }
}
