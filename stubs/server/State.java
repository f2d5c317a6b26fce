package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The stand-in server's in-memory state, shared by every area's routes. Each area keeps what only
 * it needs in its own *Api class; what several areas read stands here.
 */
public class State {

    public final Map<String, User> usersByMobile = new LinkedHashMap<>();
    public final Map<Integer, User> usersBySn = new LinkedHashMap<>();
    public final Map<String, User> usersByToken = new HashMap<>();
    public final Map<String, Contract> contracts = new LinkedHashMap<>();
    public final List<Stamp> stamps = new ArrayList<>();
    public final List<Notice> notices = new ArrayList<>();
    public final List<LogEntry> consumption = new ArrayList<>();
    /** Stored files, images and OSS objects by key. */
    public final Map<String, byte[]> blobs = new HashMap<>();
    /** The code of the captcha image last served for each key (shown only in the image). */
    public final Map<String, String> captchas = new HashMap<>();
    /** The last SMS code sent to each mobile (also printed to the log). */
    public final Map<String, String> lastSms = new HashMap<>();
    /** Package orders by order number. */
    public final Map<String, Order> orders = new LinkedHashMap<>();
    /** Billing stays unpaid: only a test sets this, to let a wallet payment go through. */
    public boolean billingPays;
    /** Feedback sent by users (user/account/feedback), with the OSS keys of its images. */
    public final List<Feedback> feedback = new ArrayList<>();

    /** Face-sign SDK partner setting: "0" signing needs the PIN, "1" PIN-free (a test may set "1"). */
    public String checkPinProtocol = "0";
    /** The face-sign SDK's voucherId (qbb/user/applyca/gettoken) of each user. */
    public final Map<String, User> usersByVoucher = new HashMap<>();

    private int nextSn = 1;

    public int nextSn() {
        return nextSn++;
    }

    public static String newKey() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public User newUser(String areaCode, String mobile, String passwordMd5) {
        User u = new User();
        u.userSn = nextSn();
        u.areaCode = areaCode;
        u.mobile = mobile;
        u.password = passwordMd5;
        usersByMobile.put(mobile, u);
        usersBySn.put(u.userSn, u);
        return u;
    }

    /** The user's face-sign SDK voucherId, made once and kept (the device files its keys under it). */
    public String voucherOf(User u) {
        if (u.voucherId == null) {
            u.voucherId = newKey();
            usersByVoucher.put(u.voucherId, u);
        }
        return u.voucherId;
    }

    /** Issues a fresh auth token for the user. */
    public String login(User u) {
        u.token = newKey();
        usersByToken.put(u.token, u);
        return u.token;
    }

    public static class User {
        public int userSn;
        public String areaCode;
        public String mobile;
        /** MD5 hex, as the app sends it. */
        public String password;
        public String token;
        public String realName = "";
        public String idCard = "";
        public String email = "";
        public int signTimesLeft;
        public int defaultStamp;
        /** 1 once a signing certificate is issued. */
        public int defaultCa;
        /** Real-name checked (30028 until then). */
        public boolean certified;
        /** Wallet balance in fen, and the wallet password (MD5 hex). */
        public int walletFen;
        public String walletPassword;
        public String registrationId;
        /** Face-sign SDK voucherId (see voucherOf). */
        public String voucherId;
        /**
         * The user's current signing certificate (X.509, issued by CertSdkApi for the device's key),
         * null until one is issued. A signed contract hash comes back from the app as the detached
         * PKCS#7 (Base64) of the device's SHA256withRSA signature over the Base64-decoded hash that
         * was handed out; CertSdkApi.verifySigned(state, user, hashB64, signedHash) checks it with this
         * certificate's public key.
         */
        public java.security.cert.X509Certificate cert;
        public String certUuid;
        /** The PIN-free signing agreement is signed (needed first when checkPinProtocol is "1"). */
        public boolean freePinProtocolSigned;
    }

    public static class Contract {
        public String cntrtNo;
        public int initiatorSn;
        public String title = "";
        public String remark = "";
        public String createTime = now();
        /** "yyyy-MM-dd HH:mm:ss" or "无截止时间". */
        public String expireTime = "无截止时间";
        public int inSequence;
        public String docKey;
        public String fileName;
        public String preview;
        /** draft | signing | finish | undo */
        public String status = "draft";
        public final List<Signer> signers = new ArrayList<>();
        /** The document hash handed out for signing, and the lock held while one signer signs. */
        public String hash;
        public String lockKey;
        public int lockHolder;
        public long lockUntil;
        public boolean saved;
    }

    public static class Signer {
        public int signerSn;
        public String name;
        public int sequence;
        public int signStatus;
        public String signedTime = "";
        public int stampSn;
        /** Where the initiator placed this signer's stamp (the "start" call's JSON). */
        public String position;
    }

    public static class Stamp {
        public int stpSn;
        public int userSn;
        public String ossKey;
        public String remark = "";
        public long createAt = System.currentTimeMillis() / 1000;
        public int isVerified = 1;
    }

    public static class Notice {
        public int noticeSn;
        public int receiverSn;
        public int senderSn;
        public String cntrtNo;
        public int model;
        public String message;
        public String time = now();
        /** 0 unread, 1 read. */
        public int status;
    }

    public static class Feedback {
        public int userSn;
        public String text;
        public List<String> imgs;
        public String time = now();
    }

    public static class Order {
        public String orderNo;
        public int userSn;
        public int signs;
        public int fen;
        /** 1 WeChat, 2 Alipay, 3 wallet. */
        public int payType;
        public boolean paid;
    }

    public static class LogEntry {
        public int csptLogSn;
        public int userSn;
        public String type;
        public String time = now();
        public String cost;
        public int signtimesRemain;
    }
}
