package com.branerio.sdk.facesign.model;

import java.io.Serializable;

/**
 * What the ID-card OCR read from a card's front (Gson, "content" of identifypartner/ocr4ID).
 */
public class IDInfoModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private String certid;
    private String identyId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCertid() {
        return certid;
    }

    public void setCertid(String certid) {
        this.certid = certid;
    }

    public String getIdentyId() {
        return identyId;
    }
}
