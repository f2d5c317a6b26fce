/*
 * Links a signing record and its certificate to the digest that must be signed. Only getters are
 * exposed, so the values are read-only here.
 */
package com.branerio.sdk.facesign.model;

/**
 * 待签署的协议摘要：签署记录 uuid、证书 uuid 和 Base64 摘要。
 */
public class ProtocolSignHash {

    private String uuid;
    private String certUuid;
    private String signHash;

    public String getUuid() {
        return uuid;
    }

    public String getCertUuid() {
        return certUuid;
    }

    public String getSignHash() {
        return signHash;
    }
}
