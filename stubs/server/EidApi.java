package server;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in server routes for eID (stands in for the product's eID application API and for the eID
 * authority behind it, neither of which is here). The authority is an eID CA with a real RSA key pair
 * and certificate; it issues each card's certificate when the card is activated ({@link #issue}) and
 * records who holds the card. user/applyca/eid finds the card's certificate by the issuer and serial
 * numbers the app read from the card, checks that the CA signed it and that it is valid, verifies the
 * card's SHA1withRSA signature over data_to_sign with it, and checks the name and ID number against
 * the holder's. The user is then real-name checked and gets a new private key (PKCS#8, Base64).
 * Any refusal answers 10010 (eID registration failed).
 */
public class EidApi {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final byte[] SHA1_WITH_RSA = der(0x30,
            der(0x06, new byte[]{0x2A, (byte) 0x86, 0x48, (byte) 0x86, (byte) 0xF7, 0x0D, 1, 1, 5}), der(0x05));
    private static KeyPair caKeys;
    private static X509Certificate caCert;
    /** Card certificates the authority issued, by serial (upper-case hex), and "name|ID number" of their holders. */
    private static final Map<String, X509Certificate> cards = new HashMap<>();
    private static final Map<String, String> holders = new HashMap<>();

    static void install(StandInServer s) {
        s.route("POST", "qbb/user/applyca/eid", call -> {
            State.User u = call.user();
            String sn = call.need("eid_sn");
            String name = call.need("name");
            String idCard = call.need("IDcard");
            try {
                X509Certificate cert;
                String holder;
                synchronized (EidApi.class) {
                    cert = cards.get(sn);
                    holder = holders.get(sn);
                }
                if (cert == null || !cert.getIssuerX500Principal().getName().equals(call.need("eid_user"))
                        || !hex(caCert.getSerialNumber()).equals(call.need("eid_issuer_sn"))) {
                    throw new GeneralSecurityException("unknown eID certificate");
                }
                cert.checkValidity();
                cert.verify(caCert.getPublicKey());
                Signature sig = Signature.getInstance("SHA1withRSA");
                sig.initVerify(cert.getPublicKey());
                sig.update(Base64.getDecoder().decode(call.need("data_to_sign")));
                if (!sig.verify(Base64.getDecoder().decode(call.need("eid_signed")))) {
                    throw new GeneralSecurityException("bad eID signature");
                }
                if (!holder.equals(name + "|" + idCard)) {
                    throw new GeneralSecurityException("not the card holder");
                }
                u.realName = name;
                u.idCard = idCard;
                u.email = call.opt("email", u.email);
                u.certified = true;
                KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
                gen.initialize(2048, RANDOM);
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("private_key", Base64.getEncoder().encodeToString(gen.generateKeyPair().getPrivate().getEncoded()));
                return data;
            } catch (GeneralSecurityException | IllegalArgumentException e) {
                StandInServer.log("eID application refused: " + e);
                throw new StandInServer.ApiError(10010);
            }
        });
    }

    /**
     * The authority issues the certificate for a card's public key, held by this person; returns the
     * chain the card keeps (DER: the card's certificate, then the CA's).
     */
    public static synchronized byte[] issue(PublicKey cardKey, String name, String idNumber) throws GeneralSecurityException {
        if (caKeys == null) {
            KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
            gen.initialize(2048, RANDOM);
            caKeys = gen.generateKeyPair();
            caCert = cert(new BigInteger(63, RANDOM), "eID CA", caKeys.getPublic(), "eID CA");
        }
        BigInteger serial = new BigInteger(63, RANDOM);
        X509Certificate cert = cert(serial, "eID CA", cardKey, "eID " + hex(serial));
        cards.put(hex(serial), cert);
        holders.put(hex(serial), name + "|" + idNumber);
        ByteArrayOutputStream chain = new ByteArrayOutputStream();
        chain.write(cert.getEncoded(), 0, cert.getEncoded().length);
        chain.write(caCert.getEncoded(), 0, caCert.getEncoded().length);
        return chain.toByteArray();
    }

    private static String hex(BigInteger n) {
        return n.toString(16).toUpperCase();
    }

    /** An X.509 (v1) certificate signed by the CA key with SHA1withRSA, valid from now for ten years. */
    private static X509Certificate cert(BigInteger serial, String issuer, PublicKey key, String subject)
            throws GeneralSecurityException {
        long now = System.currentTimeMillis();
        byte[] tbs = der(0x30, der(0x02, serial.toByteArray()), SHA1_WITH_RSA, name(issuer),
                der(0x30, CertSdkApi.time(now), CertSdkApi.time(now + 3650L * 24 * 3600 * 1000)), name(subject), key.getEncoded());
        PrivateKey signer = caKeys.getPrivate();
        Signature sig = Signature.getInstance("SHA1withRSA");
        sig.initSign(signer);
        sig.update(tbs);
        byte[] s = sig.sign();
        byte[] bits = new byte[s.length + 1];
        System.arraycopy(s, 0, bits, 1, s.length);
        byte[] der = der(0x30, tbs, SHA1_WITH_RSA, der(0x03, bits));
        return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der));
    }

    private static byte[] name(String cn) {
        return der(0x30, der(0x31, der(0x30, der(0x06, new byte[]{0x55, 0x04, 0x03}), der(0x0C, cn.getBytes(StandardCharsets.UTF_8)))));
    }

    /** One DER element: tag, length, then the parts as its content. */
    private static byte[] der(int tag, byte[]... parts) {
        return CertSdkApi.der(tag, CertSdkApi.concat(parts));
    }
}
