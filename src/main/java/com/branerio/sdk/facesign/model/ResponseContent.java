/*
 * Mutable holder of a reply's code, content text and message; isSuccess is the one success test
 * built on the code.
 */
package com.branerio.sdk.facesign.model;

/**
 * 服务器应答：code 为 0 表示成功，content 为业务数据的 JSON 文本。
 */
public class ResponseContent {

    private int code;
    private String content;
    private String message;

    public boolean isSuccess() {
        // Any code other than 0 counts as failure, negative codes included. A fresh object whose
        // code was never set reads as success, because an int field starts at 0.
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
