/*
 * Only getters are exposed, so the id and page address cannot be changed through this class.
 */
package com.branerio.sdk.facesign.model;

/**
 * 协议：编号和协议页地址。
 */
public class Protocol {

    private long id;
    private String contentUrl;

    public long getId() {
        return id;
    }

    public String getContentUrl() {
        return contentUrl;
    }
}
