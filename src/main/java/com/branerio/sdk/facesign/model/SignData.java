package com.branerio.sdk.facesign.model;

/**
 * 签署信息（signInfo）。
 */
public class SignData {
}
