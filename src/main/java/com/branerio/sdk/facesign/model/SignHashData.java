/*
 * Write-only pair: the constructor sets the id and signature, and no getter exposes them.
 */
package com.branerio.sdk.facesign.model;

/**
 * 一个文件的签名结果：文件摘要编号和 Base64 签名值。
 */
public class SignHashData {

    private String id;
    private String signature;

    public SignHashData(String id, String signature) {
        this.id = id;
        this.signature = signature;
    }
}
