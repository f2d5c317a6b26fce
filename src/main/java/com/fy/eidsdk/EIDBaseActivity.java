/*
 * Base activity for NFC eID card signing. onNewIntent turns a discovered IsoDep tag into an
 * EidCard and reports through success. A later sign call checks the card, verifies the PIN and
 * reports the remaining PIN count. It then signs a timestamped, uniquely suffixed string and hands
 * certificate fields, the encoded data and the signature to result.
 */
package com.fy.eidsdk;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.veltefen.sdk.EidCard;
import com.veltefen.sdk.EidCardException;
import com.veltefen.sdk.EidCardFactory;
import com.veltefen.sdk.impl.EidCardImplForNfc;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public abstract class EIDBaseActivity extends BaseEidSupportActivity {

    private EidCard eidCard;
    /**
     * Reused on every sign call, so later calls overwrite the same five keys in one map.
     */
    private Map<String, Object> mMap = new HashMap<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        String action = intent.getAction();
        // Only tech-discovered NFC intents are handled; any other action leaves eidCard unchanged.
        if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)) {
            Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            IsoDep isoDep = IsoDep.get(tag);
            // A card that cannot be read is reported as success(false).
            try {
                eidCard = EidCardFactory.getEidCardInstanceForNfc(isoDep);
                if (eidCard != null) {
                    success(true);
                } else {
                    success(false);
                }
            } catch (EidCardException e) {
                e.printStackTrace();
                success(false);
            } catch (Exception e) {
                e.printStackTrace();
                success(false);
            }
        }
    }

    public abstract void error(int errorCode);

    public abstract void result(Map<String, Object> signResult);

    public abstract void success(boolean success);

    public abstract void getPinNum(int retryNum);

    /**
     * Does nothing if no card has been read yet. The signed text is bizTime:data:uuid, so two
     * calls with the same data give different signatures. A card that is not an eID reports error
     * 100 and one that is not activated reports error 200. Both go to error before the exception
     * is thrown to the caller.
     */
    public void sign(String pin, String data) throws EidCardException, UnsupportedEncodingException {
        String data_to_sign = Utils.getBizTime() + ":" + data + ":" + UUID.randomUUID().toString();
        if (eidCard != null) {
            if (!eidCard.isEidCard()) {
                EidCardException e = new EidCardException(100, "非EID卡");
                error(e.getErrorCode());
                throw e;
            }
            if (!eidCard.isActivated()) {
                EidCardException e = new EidCardException(200, "EID卡未激活");
                error(e.getErrorCode());
                throw e;
            }
            // Exceptions from verifyPIN go to the caller, so getPinNum and signing only run after
            // the PIN is accepted.
            eidCard.verifyPIN(pin);
            getPinNum(Integer.parseInt(eidCard.getPinNum()));
            EidCardImplForNfc eidCardImplForNfc = (EidCardImplForNfc) eidCard;
            mMap.put("eid_user", eidCardImplForNfc.getCertInfo().getIssuer());
            mMap.put("eid_issuer_sn", eidCardImplForNfc.getCertInfo().getIssuerSN());
            mMap.put("eid_sn", eidCardImplForNfc.getCertInfo().getSN());
            byte[] data_to_sign_bs = data_to_sign.getBytes("UTF-8");
            byte[] eidSign = eidCard.sign(pin, data_to_sign_bs, 20);
            // Both outputs are Base64: the original text through Base64Utils and the signature
            // through the card implementation's encoder.
            mMap.put("data_to_sign", Base64Utils.getBase64(data_to_sign));
            mMap.put("eid_signed", eidCardImplForNfc.getBASE64(eidSign));
            result(mMap);
        }
    }
}
