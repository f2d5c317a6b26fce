package com.branerio.sdk.facesign.model;

import java.io.Serializable;

/**
 * A user's real-name state (Gson, "content" of cert/fetchPartnerAuthStatus): realAuth 1 once
 * checked; authLevel above 1 means the ID details are known and only the face check is left.
 */
public class PersonAuthInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private int realAuth;
    private int authLevel;
    private String personName;
    private String idNo;

    public int getRealAuth() {
        return realAuth;
    }

    public int getAuthLevel() {
        return authLevel;
    }

    public String getPersonName() {
        return personName;
    }

    public String getIdNo() {
        return idNo;
    }
}
