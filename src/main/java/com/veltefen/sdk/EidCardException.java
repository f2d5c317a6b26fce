package com.veltefen.sdk;

/**
 * 卡片操作异常。错误码：100 非eID卡，101 获取卡号失败，200 未激活，300 算法不支持，400 pin错误，
 * 401 pin锁定，500 卡片操作失败，600 蓝牙初始化失败，601 蓝牙连接失败，900 其他
 */
public class EidCardException extends Exception {

    private int errorCode;

    public EidCardException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
