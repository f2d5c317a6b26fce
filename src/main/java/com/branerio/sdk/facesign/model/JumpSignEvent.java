package com.branerio.sdk.facesign.model;

/**
 * 协议页同意后关闭输入PIN码页面的事件。
 */
public class JumpSignEvent {
}
