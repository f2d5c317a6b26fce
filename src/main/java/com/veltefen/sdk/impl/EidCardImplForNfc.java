/*
 * Implements EidCard over NFC by wrapping a DeviceReader built on an IsoDep connection.
 * newInstance opens the card on one shared object, so each new card replaces the reader of the
 * previous one, and the other methods need that call first. Most card operations turn a non-zero
 * DeviceReader return code into an EidCardException, for example 500 for a failed reader call, 400
 * or 401 for a rejected PIN and 300 for an unsupported algorithm code. The public field ret holds
 * the last return code written by most calls, and pinResult keeps verifyPIN's outcome for
 * getPinNum.
 */
package com.veltefen.sdk.impl;

import android.nfc.tech.IsoDep;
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
import cn.eid.reader.CardReader;
import cn.eid.reader.impl.NFCReader;

import com.veltefen.sdk.EidCard;
import com.veltefen.sdk.EidCardException;
import com.veltefen.sdk.entity.VelteFenSignAlg;
import com.veltefen.sdk.utils.ConverterUtil;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class EidCardImplForNfc implements EidCard {
    // DeviceReader return code for success
    private static final long OK = 0L;
    /**
     * The single shared instance returned by newInstance; its reader is replaced for each card.
     */
    private static EidCardImplForNfc eid = new EidCardImplForNfc();
    private DeviceReader deviceReader;
    /**
     * Last return code from the methods that assign this field; openDevice, closeDevice and
     * isFinancialICCard use a local of the same name and leave it unchanged.
     */
    public long ret = -1;
    /**
     * Outcome of the last verifyPIN call, null until then; sign uses its own local PinResult and
     * does not update it.
     */
    private PinResult pinResult = null;


    /**
     * Opens the card through an NFCReader on the given IsoDep and returns the shared instance. A
     * card that cannot be opened throws 500.
     */
    public static EidCard newInstance(IsoDep isoDep) throws EidCardException {
        CardReader nfcReader = new NFCReader(isoDep);
        if (!eid.openDevice(nfcReader)) {
            throw new EidCardException(500, "");
        }
        return eid;
    }

    private boolean openDevice(CardReader reader) {
        // The reader of an earlier card is closed before it is replaced.
        if (null != deviceReader) {
            closeDevice();
        }
        deviceReader = new DeviceReader(reader);
        long ret = deviceReader.openDevice();
        return OK == ret;
    }

    private boolean closeDevice() {
        long ret = deviceReader.closeDevice();
        return OK == ret;
    }

    @Override
    public boolean isEidCard() throws EidCardException {
        BoolResult code = new BoolResult();
        ret = deviceReader.iseIDCard(code);
        return OK == ret;
    }

    @Override
    public boolean isFinancialICCard() throws EidCardException {
        FinancialCardInfo cardType = new FinancialCardInfo();
        // Unlike isEidCard, a failed call throws 500, and the answer comes from the filled
        // FinancialCardInfo.
        long ret = deviceReader.getFinancialCardInfo(cardType);
        if(OK != ret)
            throw new EidCardException(500,"");
        return cardType.isOK();
    }

    @Override
    public boolean isActivated() throws EidCardException {
        // Activation is judged by whether the card's certificate can be read; getCertInfo returns
        // null on any non-zero code.
        CertInfo certInfo = getCertInfo();
        return null != certInfo;
    }

    @Override
    public void verifyPIN(String pin) throws EidCardException {

        pinResult = new PinResult();
        // The result stays in the field so getPinNum can report the retry count later; when login
        // fails, isLock selects 401 over 400.
        ret = deviceReader.login(pin, pinResult);
        boolean pinbl = pinResult.isLock;
        if (OK != ret) {
            if (pinbl) {
                throw new EidCardException(401, "");
            } else {
                throw new EidCardException(400, "");
            }
        }
    }

    @Override
    public String getCarrierNumber() throws EidCardException {
        StringResult strRes = new StringResult();
        // A failure here uses code 101 with its own message rather than 500.
        ret = deviceReader.getCardBankNO(strRes);
        if (OK != ret)
            throw new EidCardException(101, "获取卡号失败");
        return strRes.data;
    }

    @Override
    public String getCarrierId() throws EidCardException {
        try {
            // A card that is not eID fails with 100 before ability info is read; the first catch
            // rethrows EidCardException unchanged so its code survives, and any other Throwable
            // becomes 900 with its message.
            boolean iseid = isEidCard();
            if (!iseid)
                throw new EidCardException(100, "非eID卡");
            AbilityInfo info = new AbilityInfo();
            ret = deviceReader.getAbilityInfo(info);
            if (OK != ret)
                throw new EidCardException(500, "");
            return getBASE64(info.idCarrier);
        } catch (EidCardException e) {
            throw e;
        } catch (Throwable e){
            throw new EidCardException(900, e.getMessage());
        }
    }

    /**
     * Same lookup as getCarrierId without the eID check or exceptions: any non-zero code gives
     * null.
     */
    public String getIdCarrier() {

        AbilityInfo info = new AbilityInfo();
        ret = deviceReader.getAbilityInfo(info);
        if (OK != ret)
            return null;
        return getBASE64(info.idCarrier);

    }


    @Override
    public String getEidCertId() throws EidCardException {
        try {
            CertInfo certInfo = this.getCertInfo();
            // Builds a JSON object with eid_issuer, eid_sn and eid_issuer_sn by string
            // concatenation. When no certificate can be read, getCertInfo returns null, and the
            // resulting NullPointerException reaches the catch and is reported as 900.
            return "{\"eid_issuer\":" + '"' + certInfo.getIssuer() + '"' + ",\"eid_sn\":" + '"' + certInfo.getSN() + '"' + ",\"eid_issuer_sn\":" + '"' + certInfo.getIssuerSN() + '"' + "}";
        }catch (Throwable ex){
            if(ex instanceof EidCardException)
                throw (EidCardException)ex;
            throw new EidCardException(900, ex.getMessage());
        }
    }

    @Override
    public byte[] mac(byte[] data, int algorithm) throws EidCardException {
        // Only algorithm code 10 is accepted; the hash is then computed in three steps (init with
        // the automatic algorithm over external and card data, update, final), and any failing
        // step throws 500.
        if (algorithm != 10)
            throw new EidCardException(300, "");

        ret = deviceReader.hashInit(HashAlg.TEID_ALG_AUTO, HashDataFrom.EXTERNAL_AND_CARD);
        if (OK != ret)
            throw new EidCardException(500, "");
        ret = deviceReader.hashUpdate(data);
        if (OK != ret)
            throw new EidCardException(500, "");
        HashResult hashResult = new HashResult();
        ret = deviceReader.hashFinal(hashResult);
        if (OK != ret)
            throw new EidCardException(500, "");
        return hashResult.data;
    }

    @Override
    public byte[] sign(String pin, byte[] data, int algorithm)
            throws EidCardException {

        // Only 20 and 21 are accepted: 20 maps to SHA1 with RSA and 21 to SM3 with SM2.
        if (algorithm != 20 && algorithm != 21)
            throw new EidCardException(300, "");

        // Each sign call logs in with a local PinResult, so getPinNum still reflects the last
        // verifyPIN.
        PinResult pinResult = new PinResult();
        ret = deviceReader.login(pin, pinResult);
        boolean pinbl = pinResult.isLock;
        if (OK != ret) {
            if (pinbl) {
                throw new EidCardException(401, "");
            } else {
                throw new EidCardException(400, "");
            }
        }

        SignAlg signAlg;
        HashDataFrom hdf = HashDataFrom.DEFAULT;
        if (algorithm == 20)
            signAlg = SignAlg.TEID_ALG_SHA1_WITH_RSA;
        else if (algorithm == 21)
            signAlg = SignAlg.TEID_ALG_SM3_WITH_SM2;
        else
            signAlg = SignAlg.TEID_ALG_AUTO;

        // Signing runs init, update and final, then logout; any non-zero step throws 500,
        // including a failed logout after the signature has been produced.
        ret = deviceReader.signInit(signAlg, hdf);
        if (OK != ret)
            throw new EidCardException(500, "");
        ret = deviceReader.signUpdate(data);
        if (OK != ret)
            throw new EidCardException(500, "");
        SignResult signResult = new SignResult();
        ret = deviceReader.signFinal(signResult);
        if (OK != ret)
            throw new EidCardException(500, "");
        ret = deviceReader.logout();
        if (OK != ret)
            throw new EidCardException(500, "");
        return signResult.data;
    }


    /**
     * Returns null instead of throwing when getCert fails, which isActivated and getEidCertId rely
     * on.
     */
    public CertInfo getCertInfo() {
        CertInfo certInfo = new CertInfo();
        ret = deviceReader.getCert(certInfo);
        if (OK != ret)
            certInfo = null;
        return certInfo;
    }

    /**
     * A static helper not tied to the card; it returns null if SHA-1 is unavailable.
     */
    public static byte[] SHA1(final byte[] input) {
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA-1");
            sha.update(input);
            byte[] mac = sha.digest();
            return mac;
        } catch (NoSuchAlgorithmException e) {
        }
        return null;
    }

    public String getBASE64(byte[] bb) {
        if (bb == null)
            return null;
        // NO_WRAP yields a single line without line breaks; a null array gives null.
        return Base64.encodeToString(bb, Base64.NO_WRAP);
    }

    @Override
    public String getCarrierIdTen() throws EidCardException {

        AbilityInfo info = new AbilityInfo();
        ret = deviceReader.getAbilityInfo(info);
        if (OK != ret)
            throw new EidCardException(500, "");
        // Concatenates issuerOrg then idCarrier into one buffer before Base64: a 4-byte issuer and
        // an 8-byte carrier give 12 bytes and a 16-character string.
        byte[] iss = info.issuerOrg;
        byte[] ids = info.idCarrier;
        ByteBuffer b = ByteBuffer.allocate(iss.length + ids.length);
        b.put(iss, 0, iss.length);
        b.put(ids, 0, ids.length);
        return getBASE64(b.array());
    }

    @Override
    public String getIssuerOrg() throws EidCardException {

        AbilityInfo info = new AbilityInfo();
        ret = deviceReader.getAbilityInfo(info);
        if (OK != ret)
            throw new EidCardException(500, "");
        // Hex form of the whole issuerOrg array, with its length passed explicitly.
        return ConverterUtil.getHexString(info.issuerOrg, info.issuerOrg.length);
    }

    @Override
    public String getPinNum() {
        String pinNum;
        // Null until verifyPIN has run; after that, the retry count as decimal text, so 3 gives
        // "3".
        if (pinResult == null) {
            pinNum = null;
        } else {
            int n = pinResult.retryNum;
            pinNum = n + "";
        }
        return pinNum;
    }

    @Override
    public List<VelteFenSignAlg> getSignList() throws EidCardException {
        SignAlgList signAlgList = new SignAlgList();
        ret = deviceReader.getSignAlgs(signAlgList);
        if (ret != OK){
            throw new EidCardException(500, "");
        }
        List<VelteFenSignAlg> signList = new ArrayList<VelteFenSignAlg>();
        // Each algorithm's enum name and its getValue string, parsed with Integer.parseInt, become
        // one VelteFenSignAlg, in the reader's list order.
        for (int i = 0;i<signAlgList.algList.size();i++){
            VelteFenSignAlg esa = new VelteFenSignAlg();
            esa.setSignAlgName(signAlgList.algList.get(i).name());
            esa.setSignAlgValue(Integer.parseInt(signAlgList.algList.get(i).getValue()));
            signList.add(esa);
        }
        return signList;
    }
}
