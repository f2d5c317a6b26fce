package com.yzq.zxinglibrary.bean;

import java.io.Serializable;

/**
 * Stand-in for the scanner library's settings (com.yzq:zxing, not served): beep and vibrate when a
 * code is found.
 */
public class ZxingConfig implements Serializable {

    private boolean isPlayBeep = true;
    private boolean isShake = true;

    public boolean isPlayBeep() {
        return isPlayBeep;
    }

    public void setPlayBeep(boolean playBeep) {
        isPlayBeep = playBeep;
    }

    public boolean isShake() {
        return isShake;
    }

    public void setShake(boolean shake) {
        isShake = shake;
    }
}
