package com.branerio.sdk.facesign.pin;

/**
 * 关闭所有设置PIN码页面的事件。
 */
public class FinishEvent {
}
