/*
 * Implements EidCard over a DeviceReader. One static instance and one reader are set by
 * newInstance, which reopens the device; every later call goes through that shared reader. Most
 * calls store the last status in the public field ret. A nonzero status becomes an
 * EidCardException: 500 for a general failure, 400 for a wrong PIN and 401 for a locked one, 300
 * for an unsupported algorithm, and 900 for an unexpected throwable. mac and sign run init, update
 * and final steps, then close the device both after success and after any failing step.
 */
package com.veltefen.sdk.impl;

import android.util.Base64;

import cn.eid.api.DeviceReader;
import cn.eid.defines.AbilityInfo;
import cn.eid.defines.BoolResult;
import cn.eid.defines.CertInfo;
import cn.eid.defines.FinancialCardInfo;
import cn.eid.defines.HashAlg;
import cn.eid.defines.HashDataFrom;
import cn.eid.defines.HashResult;
import cn.eid.defines.PinResult;
import cn.eid.defines.SignAlg;
import cn.eid.defines.SignAlgList;
import cn.eid.defines.SignResult;
import cn.eid.defines.StringResult;

import com.veltefen.sdk.EidCard;
import com.veltefen.sdk.EidCardException;
import com.veltefen.sdk.entity.VelteFenSignAlg;
import com.veltefen.sdk.utils.ConverterUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

/**
 * Bluetooth模式下读取身份证信息
 */
public class EidCardImplForBlue implements EidCard {

	/**
	 * Created when the class loads. newInstance returns this object each time and only replaces
	 * deviceReader.
	 */
	private static EidCardImplForBlue eid = new EidCardImplForBlue();
	private static DeviceReader deviceReader = null;
    //返回pin结果
    private PinResult pinResult  = null;

	/**
	 * Holds the status of the latest reader call in most methods. openDevice and isFinancialICCard
	 * use a local variable instead.
	 */
	public long ret = -1;
	public static EidCard newInstance(DeviceReader reader) throws EidCardException {
		// A card that cannot be opened throws 500.
		if (!eid.openDevice(reader)) {
			throw new EidCardException(500, "");
		}
		return eid;
	}

	/** open card reader */
	protected boolean openDevice(DeviceReader reader) {

		deviceReader=reader;

		// Closes any earlier session before opening. The close result is ignored; only the open
		// status decides the return value.
		deviceReader.closeDevice();

		long ret = deviceReader.openDevice();

		return (0 == ret) ? true : false;
	}

	/**
	 * 断开连接
	 *
	 */
    @Deprecated
	protected boolean closeDevice() {

		long ret = deviceReader.closeDevice();

		return (0 == ret) ? true : false;
	}

	/**
	 * 判断是否为eId卡
	 * @throws EidCardException 异常
	 */
	public boolean isEidCard() throws EidCardException {

		BoolResult code = new BoolResult();

		// Only the status decides the answer: 0 means an eID card.
		ret = deviceReader.iseIDCard(code);

		return ( 0 == ret) ? true : false;
	}

	/**
	 * 是否为金融卡
	 * @throws EidCardException 异常
	 */
	public boolean isFinancialICCard() throws EidCardException {

		FinancialCardInfo cardType = new FinancialCardInfo();

		long ret = deviceReader.getFinancialCardInfo(cardType);

		if (0 != ret) {
			throw new EidCardException(500, "");
		}
			 
		return cardType.isOK();
	}

	/**
	 * 是否已激活
	 * @throws EidCardException 异常
	 */
	public boolean isActivated() throws EidCardException {
		
		// True exactly when the certificate can be read. getCertInfo returns null on a nonzero
		// status and leaves that status in ret.
		CertInfo certInfo = getCertInfo();
		
		if (null == certInfo) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 验证pin码
	 * @throws EidCardException 异常
	 */
	public void verifyPIN(String pin) throws EidCardException {

		// Kept in the field so getPinNum can later report the retry count from this login.
		pinResult = new PinResult();

		ret = deviceReader.login(pin, pinResult);

		boolean pinbl=pinResult.isLock;
		System.out.println("      剩余次数            "+pinbl+"     "+pinResult.retryNum);

		if (0 != ret) {
			// The lock flag separates a locked PIN (401) from a wrong one (400).
			if (pinbl) {
				throw new EidCardException(401, "");
			}
			throw new EidCardException(400, "");
		}
	}

	/**
	 * 获取金融卡卡号
	 * @throws EidCardException 异常
	 */
	public String getCarrierNumber() throws EidCardException {
		
		StringResult strRes = new StringResult();
		
		ret = deviceReader.getCardBankNO(strRes);
		
		if (0 != ret) {
			throw new EidCardException(101, "获取卡号失败");
		}
		return strRes.data;
	}

	/**
	 * 获取身份识别码
	 * @throws EidCardException 异常
	 */
	public String getCarrierId() throws EidCardException {
		try {

			// Non-eID cards are rejected with 100 before the ability info is read. The carrier id
			// is returned as Base64 without line breaks.
			boolean iseid = isEidCard();

			if (!iseid) {
				throw new EidCardException(100, "非eID卡");
			}

			AbilityInfo info = new AbilityInfo();

			ret = deviceReader.getAbilityInfo(info);

			if (0 != ret) {
				throw new EidCardException(500, "");
			}

			return getBASE64(info.idCarrier);

		} catch (EidCardException e) {
			// EidCardExceptions pass through unchanged. Any other throwable is wrapped as 900 with
			// its message.
			throw e;
		} catch (Throwable e) {
			throw new EidCardException(900, e.getMessage());
		}
	}

	/**
	 * 获取eid证书对应的证书id
	 * @throws EidCardException 异常
	 */
	public String getEidCertId() throws EidCardException {
		
		try {
			// When the certificate cannot be read, certInfo is null. The getIssuer call then
			// throws, and the catch turns that into 900.
			CertInfo certInfo = getCertInfo();
			String eid_issuer = certInfo.getIssuer();
			String eid_sn = certInfo.getSN();
			String eid_issuer_sn = certInfo.getIssuerSN();
			// Builds JSON text by concatenation. For example, issuer A, sn 1 and issuer_sn B give
			// {"eid_issuer":"A","eid_sn":"1","eid_issuer_sn":"B"}.
			String eid_cert_ids = "{" + "\"eid_issuer\":\"" + eid_issuer + "\"," + "\"eid_sn\":\"" + eid_sn + "\","
					+ "\"eid_issuer_sn\":\"" + eid_issuer_sn + "\"}";
			return eid_cert_ids;
		} catch (Throwable ex) {
			if (ex instanceof EidCardException) {
				throw (EidCardException) ex;
			}
			throw new EidCardException(900, ex.getMessage());
		}
	}

	/**
	 * 计算指定数据的hash值
	 * @throws EidCardException 异常
	 */
	public byte[] mac(byte[] data, int algorithm) throws EidCardException {

		// Only algorithm 10 is accepted. The hash algorithm itself is left to the card through
		// TEID_ALG_AUTO.
		if (algorithm != 10) {
			throw new EidCardException(300, "");
		}
		
		ret = deviceReader.hashInit(HashAlg.TEID_ALG_AUTO, HashDataFrom.EXTERNAL_AND_CARD);
		
		if (0 != ret) {
			// Each failing step closes the device before throwing 500, just as the success path
			// closes it at the end.
			deviceReader.closeDevice();
			throw new EidCardException(500, "");
		}
		
		ret = deviceReader.hashUpdate(data);
		
		if (0 != ret) {
			deviceReader.closeDevice();
			throw new EidCardException(500, "");
		}

		HashResult hashResult = new HashResult();
		ret = deviceReader.hashFinal(hashResult);
		
		if (0 != ret) {
			deviceReader.closeDevice();
			throw new EidCardException(500, "");
		}
		deviceReader.closeDevice();

		return hashResult.data;
	}

	/**
	 * 计算指定Pin验证下指定DTBS对应的签名值
	 * @throws EidCardException 异常
	 */
	public byte[] sign(String pin, byte[] data, int algorithm) throws EidCardException {

		// 20 maps to SHA1 with RSA and 21 to SM3 with SM2. Any other value is rejected with 300
		// before the PIN is tried.
		if (algorithm != 20 && algorithm != 21) {
			throw new EidCardException(300, "");
		}
		
		// A local PinResult, so getPinNum still reports the count from the last verifyPIN, not
		// from this login.
		PinResult pinResult = new PinResult();
		
		ret = deviceReader.login(pin, pinResult);
		
		boolean pinbl=pinResult.isLock;
		
		// A failed login throws without closing the device. Only the later signing steps close it.
		if (0 != ret) {
			if (pinbl) {
				throw new EidCardException(401, "");
			}
			throw new EidCardException(400, "");
		}
		
		SignAlg alg;
		
		if (algorithm == 20) {
			alg = SignAlg.TEID_ALG_SHA1_WITH_RSA;
		} else if (algorithm == 21) {
			alg = SignAlg.TEID_ALG_SM3_WITH_SM2;
		} else {
			alg = SignAlg.TEID_ALG_AUTO;
		}

		// The order is signInit, signUpdate, signFinal, then logout. A failure at any of these
		// closes the device and throws 500.
		ret = deviceReader.signInit(alg, HashDataFrom.DEFAULT);
		
		if (0 != ret) {
			deviceReader.closeDevice();
			throw new EidCardException(500, "");
		}

		ret = deviceReader.signUpdate(data);
		
		if (0 != ret) {
			deviceReader.closeDevice();
			throw new EidCardException(500, "");
		}

		SignResult signResult = new SignResult();
		ret = deviceReader.signFinal(signResult);
		
		if (0 != ret) {
			deviceReader.closeDevice();
			throw new EidCardException(500, "");
		}

		ret = deviceReader.logout();
		
		if (0 != ret) {
			deviceReader.closeDevice();
			throw new EidCardException(500, "");
		}
		deviceReader.closeDevice();
		
		return signResult.data;
	}

	/**
	 * 获取签发机构
	 * @throws EidCardException 异常
	 */
	public String getIssuerOrg() throws EidCardException {
		
		AbilityInfo info = new AbilityInfo();
		
		ret = deviceReader.getAbilityInfo(info);
		
		if (0 != ret) {
			throw new EidCardException(500, "");
		}

		// The full issuerOrg byte array is turned into a hex string.
		return ConverterUtil.getHexString(info.issuerOrg, info.issuerOrg.length);
	}
	
	public CertInfo getCertInfo() {
		CertInfo certInfo = new CertInfo();
		ret = deviceReader.getCert(certInfo);
		if (0 == ret) {
			return certInfo;
		}
		return null;
	}
	
	/**
	 * SHA1 算法
	 * @param input 原始数据
	 * @return SHA1算法后结果，失败时返回null
	 */
	public static byte[] SHA1(byte[] input) {
		byte[] bs = null;
		try {
			// If SHA-1 is not available, the exception is swallowed and null is returned.
			MessageDigest digest = MessageDigest.getInstance("SHA-1");
			digest.update(input);
			bs = digest.digest();
		} catch (NoSuchAlgorithmException e) {
		}
		return bs;
	}

	/**
	 * 字节数组转Base64，data为null时返回null
	 */
	public String getBASE64(byte[] data) {
		// NO_WRAP keeps the output on one line; for example, 3 bytes give 4 characters.
		return data == null ? null : Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public String getCarrierIdTen() throws EidCardException {

		AbilityInfo info = new AbilityInfo();

		ret = deviceReader.getAbilityInfo(info);

		if (0 != ret) {
			throw new EidCardException(500, "");
		}
		byte[] issuerOrg = info.issuerOrg;
		byte[] idCarrier = info.idCarrier;

		// The issuerOrg bytes come first, then idCarrier. For example, 2 bytes and 3 bytes give 5
		// bytes, which encode to 8 Base64 characters.
		byte[] data = new byte[issuerOrg.length + idCarrier.length];

		System.arraycopy(issuerOrg, 0, data, 0, issuerOrg.length);
		System.arraycopy(idCarrier, 0, data, issuerOrg.length, idCarrier.length);

		return getBASE64(data);
	}


	public String getPinNum(){

	    // Null until verifyPIN has run on this instance.
	    if(pinResult == null){
	        return null;
        }else {
	        int pinNum=pinResult.retryNum;
	        // The retry count as a decimal string, so 3 becomes "3".
	        return pinNum+"";
        }

	}

	public List<VelteFenSignAlg> getSignList() throws EidCardException{

		SignAlgList sl = new SignAlgList();

		ret = deviceReader.getSignAlgs(sl);

		if (0 != ret) {
			throw new EidCardException(500, "");
		}

		List<VelteFenSignAlg> signList = new ArrayList<>();

		for (int i=0;i<sl.algList.size();i++){
			VelteFenSignAlg esa =new VelteFenSignAlg();
			esa.setSignAlgName(sl.algList.get(i).name());
			// getValue gives text that is parsed to an int. A non-numeric value throws
			// NumberFormatException out of this method.
			esa.setSignAlgValue(Integer.parseInt(sl.algList.get(i).getValue()));
			signList.add(esa);

		}

		return signList;

	}

}
