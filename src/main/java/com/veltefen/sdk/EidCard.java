/*
 * Declares the card operations: checks of card type and activation, PIN verification, reading
 * identifiers, certificate id and issuer, and computing MACs and signatures for an algorithm code.
 * Card failures come back as EidCardException; getPinNum is the only method that declares none.
 */
package com.veltefen.sdk;

import com.veltefen.sdk.entity.VelteFenSignAlg;

import java.util.List;

/**
 * 卡片操作接口，NFC与蓝牙两种方式的实现相同
 */
public interface EidCard {

    /** 判断是否为eId卡 */
    boolean isEidCard() throws EidCardException;

    /** 是否为金融卡 */
    boolean isFinancialICCard() throws EidCardException;

    /** 是否已激活 */
    boolean isActivated() throws EidCardException;

    /** 验证pin码 */
    void verifyPIN(String pin) throws EidCardException;

    /** 获取金融卡卡号 */
    String getCarrierNumber() throws EidCardException;

    /** 获取身份识别码 */
    String getCarrierId() throws EidCardException;

    /** 获取eid证书对应的证书id */
    String getEidCertId() throws EidCardException;

    /** 计算指定数据的hash值 */
    byte[] mac(byte[] data, int algorithm) throws EidCardException;

    /** 计算指定Pin验证下指定DTBS对应的签名值 */
    byte[] sign(String pin, byte[] data, int algorithm) throws EidCardException;

    String getCarrierIdTen() throws EidCardException;

    /** 获取签发机构 */
    String getIssuerOrg() throws EidCardException;

    /** pin码剩余次数 */
    String getPinNum();

    /** 卡片支持的签名算法 */
    List<VelteFenSignAlg> getSignList() throws EidCardException;
}
