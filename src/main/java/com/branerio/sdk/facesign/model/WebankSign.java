/*
 * Holds the face-check session values: app id, version, nonce, user id, signature and two record
 * ids. No setter or constructor takes them, so an instance created with new holds only nulls.
 */
package com.branerio.sdk.facesign.model;

/**
 * The face-check session the server signed (Gson, "content" of webankpartner/loginSign and
 * sdkvivo/loginSignbyvoucherId).
 */
public class WebankSign {
    private String appId;
    private String version;
    private String nonceStr;
    private String userId;
    private String sign;
    private String vdUuid;
    private String uuid;

    public String getAppId() {
        return appId;
    }

    public String getVersion() {
        return version;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getUserId() {
        return userId;
    }

    public String getSign() {
        return sign;
    }

    public String getVdUuid() {
        return vdUuid;
    }

    public String getUuid() {
        return uuid;
    }
}
