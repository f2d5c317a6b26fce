/* Stand-in for the eID carrier SDK (cn.eid.*, a vendor jar not served here): the card API. Each call
 * is carried out with ISO 7816-4 style APDUs sent through the CardReader (NFC or BLE reader) to the
 * eID applet on the card: SELECT, READ BINARY (certificate chain), VERIFY (PIN; P1=FF logs out),
 * MSE SET (algorithm), PSO HASH / COMPUTE DIGITAL SIGNATURE (with command chaining) and GET DATA.
 * Every call returns 0 on success; a card refusal returns 0xE0120000 | status word. */
package cn.eid.api;

import cn.eid.defines.AbilityInfo;
import cn.eid.defines.BoolResult;
import cn.eid.defines.ByteResult;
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

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DeviceReader {

    private static final long OK = 0;
    private static final long ERR_SW = 0xE0120000L;
    /** The card's answer could not be read (e.g. a broken certificate file). */
    private static final long ERR_DATA = 0xE0110001L;
    /** AID of the eID applet (proprietary range), and of the payment directory. */
    private static final byte[] EID_AID = {(byte) 0xF0, 'E', 'I', 'D', 'S', 'I', 'M'};
    private static final byte[] PAY_AID = "2PAY.SYS.DDF01".getBytes(StandardCharsets.US_ASCII);

    private final CardReader reader;
    private boolean selected;
    private final ByteArrayOutputStream input = new ByteArrayOutputStream();
    private byte[] resp;
    private int sw;

    public DeviceReader(CardReader reader) {
        this.reader = reader;
    }

    public long openDevice() {
        selected = false;
        long ret = reader.openDevice();
        return ret != OK ? ret : reader.getDeviceState();
    }

    public long closeDevice() {
        selected = false;
        return reader.closeDevice();
    }

    public long iseIDCard(BoolResult result) {
        return select();
    }

    public long getFinancialCardInfo(FinancialCardInfo info) {
        long ret = apdu(0x00, 0xA4, 0x04, 0x00, PAY_AID);
        selected = false;
        info.ok = ret == OK;
        return ret == OK || sw == 0x6A82 ? OK : ret;
    }

    public long login(String pin, PinResult result) {
        long ret = select();
        if (ret != OK) {
            return ret;
        }
        ret = apdu(0x00, 0x20, 0x00, 0x01, pin.getBytes(StandardCharsets.US_ASCII));
        if (ret == OK) {
            result.retryNum = resp.length > 0 ? resp[0] : 0;
        } else if (sw == 0x6983) {
            result.isLock = true;
            result.retryNum = 0;
        } else if ((sw & 0xFFF0) == 0x63C0) {
            result.retryNum = sw & 0x0F;
        }
        return ret;
    }

    public long logout() {
        return apdu(0x00, 0x20, 0xFF, 0x01, null);
    }

    public long getCardBankNO(StringResult result) {
        long ret = apdu(0x80, 0xCA, 0x00, 0x5A, null);
        if (ret == OK) {
            result.data = new String(resp, StandardCharsets.US_ASCII);
        }
        return ret;
    }

    public long getAbilityInfo(AbilityInfo info) {
        long ret = select();
        if (ret == OK) {
            ret = apdu(0x80, 0xCA, 0x01, 0x01, null);
        }
        if (ret != OK) {
            return ret;
        }
        int n = resp[0];
        info.issuerOrg = Arrays.copyOfRange(resp, 1, 1 + n);
        info.idCarrier = Arrays.copyOfRange(resp, 1 + n, resp.length);
        return OK;
    }

    /** Reads the certificate file (the eID certificate, then its CA's); none until activation. */
    public long getCert(CertInfo info) {
        long ret = select();
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        while (ret == OK) {
            ret = apdu(0x00, 0xB0, file.size() >> 8, file.size() & 0xFF, null);
            if (ret != OK) {
                return ret;
            }
            file.write(resp, 0, resp.length);
            if (resp.length < 256) {
                break;
            }
        }
        if (ret != OK) {
            return ret;
        }
        try {
            List<Certificate> chain = new ArrayList<Certificate>(CertificateFactory.getInstance("X.509")
                    .generateCertificates(new ByteArrayInputStream(file.toByteArray())));
            X509Certificate cert = (X509Certificate) chain.get(0);
            X509Certificate ca = (X509Certificate) chain.get(chain.size() - 1);
            info.issuer = cert.getIssuerX500Principal().getName();
            info.sn = cert.getSerialNumber().toString(16).toUpperCase();
            info.issuerSN = ca.getSerialNumber().toString(16).toUpperCase();
            return OK;
        } catch (Exception e) {
            return ERR_DATA;
        }
    }

    public long hashInit(HashAlg alg, HashDataFrom from) {
        input.reset();
        return select();
    }

    public long hashUpdate(byte[] data) {
        input.write(data, 0, data.length);
        return OK;
    }

    public long hashFinal(HashResult result) {
        long ret = pso(0x90, 0x80);
        if (ret == OK) {
            result.data = resp;
        }
        return ret;
    }

    public long signInit(SignAlg alg, HashDataFrom from) {
        input.reset();
        long ret = select();
        if (ret != OK) {
            return ret;
        }
        return apdu(0x00, 0x22, 0x41, 0xB6, new byte[]{(byte) 0x80, 0x01, (byte) Integer.parseInt(alg.getValue())});
    }

    public long signUpdate(byte[] data) {
        return hashUpdate(data);
    }

    public long signFinal(SignResult result) {
        long ret = pso(0x9E, 0x9A);
        if (ret == OK) {
            result.data = resp;
        }
        return ret;
    }

    public long getSignAlgs(SignAlgList list) {
        long ret = select();
        if (ret == OK) {
            ret = apdu(0x80, 0xCA, 0x01, 0x02, null);
        }
        if (ret != OK) {
            return ret;
        }
        for (byte b : resp) {
            for (SignAlg alg : SignAlg.values()) {
                if (alg.getValue().equals(String.valueOf(b))) {
                    list.algList.add(alg);
                }
            }
        }
        return OK;
    }

    private long select() {
        if (!selected) {
            selected = apdu(0x00, 0xA4, 0x04, 0x00, EID_AID) == OK;
            return selected ? OK : ERR_SW | sw;
        }
        return OK;
    }

    /** Sends the collected input to a PSO command, 255 bytes per APDU, chained (CLA 0x10). */
    private long pso(int p1, int p2) {
        byte[] all = input.toByteArray();
        input.reset();
        int off = 0;
        long ret;
        do {
            int n = Math.min(255, all.length - off);
            boolean last = off + n == all.length;
            ret = apdu(last ? 0x00 : 0x10, 0x2A, p1, p2, Arrays.copyOfRange(all, off, off + n));
            off += n;
        } while (ret == OK && off < all.length);
        return ret;
    }

    /** One APDU: with data (Lc + data) or without (Le = 0, i.e. up to 256 bytes back). */
    private long apdu(int cla, int ins, int p1, int p2, byte[] data) {
        byte[] cmd = new byte[5 + (data == null ? 0 : data.length)];
        cmd[0] = (byte) cla;
        cmd[1] = (byte) ins;
        cmd[2] = (byte) p1;
        cmd[3] = (byte) p2;
        if (data != null) {
            cmd[4] = (byte) data.length;
            System.arraycopy(data, 0, cmd, 5, data.length);
        }
        ByteResult r = new ByteResult();
        ByteResult s = new ByteResult();
        sw = 0;
        long ret = reader.sendApdu(cmd, r, s);
        if (ret != OK) {
            return ret;
        }
        resp = r.data == null ? new byte[0] : r.data;
        sw = (s.data[0] & 0xFF) << 8 | (s.data[1] & 0xFF);
        return sw == 0x9000 ? OK : ERR_SW | sw;
    }
}
