/* Stand-in for the physical card (no eID card here): a bank card that may carry the eID applet. The
 * applet makes a real RSA key pair on the card, keeps the certificate chain written at activation
 * (none before: "not activated") and a PIN whose retry counter locks the card at zero; it hashes
 * (SHA-1) and signs (SHA1withRSA) for real. It answers the APDUs of cn.eid.api.DeviceReader, over
 * NFC (through the IsoDep of the tag it presents) or lying on the simulated BLE reader. */
package cn.eid.sim;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.util.Arrays;

public class SimEidCard {

    /** Answer to select of an ISO 14443-4 card. */
    public static final byte[] ATS = {0x78, 0x77, (byte) 0x91, 0x02, (byte) 0x80};
    public static final int MAX_TRIES = 6;
    private static final byte[] EID_AID = {(byte) 0xF0, 'E', 'I', 'D', 'S', 'I', 'M'};
    private static final byte[] PAY_AID = "2PAY.SYS.DDF01".getBytes(StandardCharsets.US_ASCII);
    private static final byte[] ISSUER_ORG = {0x10, 0x00, 0x00, 0x01};
    private static final int ALG_SHA1_RSA = 0x14;

    private final boolean eid;
    private final String pin;
    private final KeyPair keys;
    private final byte[] idCarrier = new byte[8];
    private final String pan;
    private byte[] certs;
    private int tries = MAX_TRIES;
    private boolean eidSelected;
    private boolean verified;
    private int alg;
    private final ByteArrayOutputStream chain = new ByteArrayOutputStream();

    /** A bank card; with eid, it carries the eID applet with this PIN. */
    public SimEidCard(boolean eid, String pin) throws GeneralSecurityException {
        this.eid = eid;
        this.pin = pin;
        SecureRandom random = new SecureRandom();
        random.nextBytes(idCarrier);
        pan = "6217" + String.format("%012d", (random.nextLong() & Long.MAX_VALUE) % 1000000000000L);
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(2048, random);
        keys = eid ? gen.generateKeyPair() : null;
    }

    public PublicKey getPublicKey() {
        return keys.getPublic();
    }

    /** Activation: writes the certificate chain (DER, the card's certificate first). */
    public void activate(byte[] certChain) {
        certs = certChain;
    }

    public int getTriesLeft() {
        return tries;
    }

    /** The card comes into the field / is powered: nothing selected, PIN not verified. */
    public void reset() {
        eidSelected = false;
        verified = false;
        alg = 0;
        chain.reset();
    }

    /** Answers one command APDU with its response (data + status word). */
    public byte[] transceive(byte[] c) {
        int cla = c[0] & 0xFF, ins = c[1] & 0xFF, p1 = c[2] & 0xFF, p2 = c[3] & 0xFF;
        byte[] data = c.length > 5 ? Arrays.copyOfRange(c, 5, 5 + (c[4] & 0xFF)) : new byte[0];
        int le = c.length == 5 && c[4] != 0 ? c[4] & 0xFF : 256;
        if (ins == 0xA4) {
            eidSelected = eid && Arrays.equals(data, EID_AID);
            verified = false;
            return sw(eidSelected || Arrays.equals(data, PAY_AID) ? 0x9000 : 0x6A82);
        }
        if (ins == 0xCA && p2 == 0x5A) {
            return ok(pan.getBytes(StandardCharsets.US_ASCII));
        }
        if (!eidSelected) {
            return sw(0x6985);
        }
        try {
            switch (ins) {
                case 0xB0:
                    int off = p1 << 8 | p2;
                    if (certs == null) {
                        return sw(0x6A82);
                    }
                    return off > certs.length ? sw(0x6B00) : ok(Arrays.copyOfRange(certs, off, Math.min(certs.length, off + le)));
                case 0x20:
                    if (p1 == 0xFF) {
                        verified = false;
                        return sw(0x9000);
                    }
                    if (tries == 0) {
                        return sw(0x6983);
                    }
                    verified = pin.equals(new String(data, StandardCharsets.US_ASCII));
                    if (verified) {
                        tries = MAX_TRIES;
                        return ok(new byte[]{(byte) tries});
                    }
                    tries--;
                    return sw(tries == 0 ? 0x6983 : 0x63C0 | tries);
                case 0x22:
                    alg = data.length == 3 ? (data[2] == 0 ? ALG_SHA1_RSA : data[2]) : 0;
                    return sw(alg == ALG_SHA1_RSA ? 0x9000 : 0x6A80);
                case 0x2A:
                    chain.write(data, 0, data.length);
                    if ((cla & 0x10) != 0) {
                        return sw(0x9000);
                    }
                    byte[] in = chain.toByteArray();
                    chain.reset();
                    if (p1 == 0x90 && p2 == 0x80) {
                        return ok(MessageDigest.getInstance("SHA-1").digest(in));
                    }
                    if (p1 == 0x9E && p2 == 0x9A) {
                        if (!verified) {
                            return sw(0x6982);
                        }
                        if (alg != ALG_SHA1_RSA) {
                            return sw(0x6985);
                        }
                        Signature s = Signature.getInstance("SHA1withRSA");
                        s.initSign(keys.getPrivate());
                        s.update(in);
                        return ok(s.sign());
                    }
                    return sw(0x6A86);
                case 0xCA:
                    if (p2 == 0x01) {
                        byte[] r = new byte[1 + ISSUER_ORG.length + idCarrier.length];
                        r[0] = (byte) ISSUER_ORG.length;
                        System.arraycopy(ISSUER_ORG, 0, r, 1, ISSUER_ORG.length);
                        System.arraycopy(idCarrier, 0, r, 1 + ISSUER_ORG.length, idCarrier.length);
                        return ok(r);
                    }
                    return p2 == 0x02 ? ok(new byte[]{ALG_SHA1_RSA}) : sw(0x6A88);
                default:
                    return sw(0x6D00);
            }
        } catch (GeneralSecurityException e) {
            return sw(0x6F00);
        }
    }

    private static byte[] ok(byte[] body) {
        byte[] r = Arrays.copyOf(body, body.length + 2);
        r[body.length] = (byte) 0x90;
        return r;
    }

    private static byte[] sw(int sw) {
        return new byte[]{(byte) (sw >> 8), (byte) sw};
    }
}
