package server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;


/**
 * Stand-in server routes for making and signing contracts (the product's server is not here):
 * upload a file as a new draft (stored as a blob, with a first-page preview image), write its
 * info and signers or keep it as a draft, start it with the stamp positions, then per signer:
 * gethash checks the turn, stamp, certificate and sign count, locks the contract for
 * {@link #LOCK_MS} and hands out the document's SHA-256 with a lock key and a face-sign voucher;
 * sendsignedcontract checks the signature with the signer's certificate public key, marks the
 * signer signed, takes one signing off the count, logs it, and finishes the contract when all have
 * signed. unlock releases a lock early.
 */
class SignApi {

    static final long LOCK_MS = 5 * 60 * 1000;
    private static final String NO_END = "无截止时间";
    private static final Pattern MEDIA_BOX = Pattern.compile(
            "/MediaBox\\s*\\[\\s*([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s*\\]");

    static void install(StandInServer s) {
        State st = s.state;
        s.route("POST", "qbb/contracts/management/upload", call -> {
            State.User u = call.user();
            StandInServer.Part file = call.parts.get("contract");
            if (file == null || file.filename == null || file.content.length == 0) {
                throw new StandInServer.ApiError(30006);
            }
            State.Contract c = new State.Contract();
            c.cntrtNo = new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", st.nextSn());
            c.initiatorSn = u.userSn;
            c.fileName = file.filename;
            int dot = file.filename.lastIndexOf('.');
            String ext = dot < 0 ? "" : file.filename.substring(dot).toLowerCase();
            c.docKey = State.newKey() + ext;
            st.blobs.put(c.docKey, file.content);
            if (ext.matches("\\.(jpg|jpeg|png|gif|bmp)")) {
                c.preview = c.docKey;
            } else {
                c.preview = State.newKey() + ".png";
                st.blobs.put(c.preview, previewPng(file.content));
            }
            st.contracts.put(c.cntrtNo, c);
            return ContractApi.map("cntrt_no", c.cntrtNo, "doc_key", c.docKey);
        });
        s.route("POST", "qbb/contracts/management/setinfo", call -> {
            State.Contract c = setInfo(st, call, false);
            List<Object> list = new ArrayList<>();
            for (State.Signer g : c.signers) {
                State.User gu = st.usersBySn.get(g.signerSn);
                StampContactApi.defaultStamp(st, gu);
                list.add(ContractApi.map("signer_sn", g.signerSn, "signer_name", g.name,
                        "stamp_key", StampContactApi.stamps(st, gu).get(0).ossKey));
            }
            return list;
        });
        s.route("POST", "qbb/contracts/management/setdraft", call -> {
            setInfo(st, call, true);
            return null;
        });
        s.route("POST", "qbb/contracts/management/start", call -> {
            State.User u = call.user();
            State.Contract c = ownDraft(st, call, u);
            List<Map<String, Object>> positions;
            try {
                positions = StandInServer.GSON.fromJson(call.need("json"), List.class);
            } catch (RuntimeException e) {
                throw new StandInServer.ApiError(30006);
            }
            for (State.Signer g : c.signers) {
                List<Map<String, Object>> mine = new ArrayList<>();
                for (Map<String, Object> p : positions) {
                    if (p.get("SignerSn") instanceof Number && ((Number) p.get("SignerSn")).intValue() == g.signerSn) {
                        mine.add(p);
                    }
                }
                if (mine.isEmpty()) {
                    throw new StandInServer.ApiError(30006);
                }
                g.position = StandInServer.GSON.toJson(mine);
            }
            c.status = "signing";
            notifyTurn(st, c, u.userSn);
            return null;
        });
        s.route("POST", "qbb/contracts/sign/gethash", call -> {
            State.User u = call.user();
            State.Contract c = contract(st, call);
            State.Signer g = ContractApi.signer(c, u.userSn);
            if (g == null || g.signStatus == 1 || !"signing".equals(c.status) || ContractApi.expired(c)) {
                throw new StandInServer.ApiError(30018);
            }
            if (c.inSequence == 1 && ContractApi.turn(c) != g) {
                throw new StandInServer.ApiError(30030);
            }
            State.Stamp stamp = null;
            for (State.Stamp p : StampContactApi.stamps(st, u)) {
                if (p.stpSn == call.needInt("stamp_sn") && p.isVerified != 0) {
                    stamp = p;
                }
            }
            if (stamp == null) {
                throw new StandInServer.ApiError(30006);
            }
            if (CertSdkApi.certOf(st, u) == null) {
                throw new StandInServer.ApiError(30028);
            }
            if (u.signTimesLeft <= 0) {
                throw new StandInServer.ApiError(30032);
            }
            long now = System.currentTimeMillis();
            if (c.lockKey != null && c.lockUntil > now && c.lockHolder != u.userSn) {
                throw new StandInServer.ApiError(30029);
            }
            c.hash = Base64.getEncoder().encodeToString(sha256(st.blobs.get(c.docKey)));
            c.lockKey = State.newKey();
            c.lockHolder = u.userSn;
            c.lockUntil = now + LOCK_MS;
            g.stampSn = stamp.stpSn;
            return ContractApi.map("key", c.lockKey, "hash", c.hash, "token", CertSdkApi.voucher(st, u));
        });
        s.route("POST", "qbb/contracts/sign/sendsignedcontract", call -> {
            State.User u = call.user();
            State.Contract c = contract(st, call);
            if (!call.need("key").equals(c.lockKey) || c.lockHolder != u.userSn) {
                throw new StandInServer.ApiError(30006);
            }
            if (c.lockUntil < System.currentTimeMillis()) {
                c.lockKey = null;
                throw new StandInServer.ApiError(30017);
            }
            if (!CertSdkApi.verifySigned(st, u, c.hash, call.need("signed_hash"))) {
                throw new StandInServer.ApiError(30002);
            }
            State.Signer g = ContractApi.signer(c, u.userSn);
            g.signStatus = 1;
            g.signedTime = State.now();
            c.lockKey = null;
            u.signTimesLeft--;
            State.LogEntry e = new State.LogEntry();
            e.csptLogSn = st.nextSn();
            e.userSn = u.userSn;
            e.type = "签署合同《" + c.title + "》";
            e.cost = "-1";
            e.signtimesRemain = u.signTimesLeft;
            st.consumption.add(e);
            if (ContractApi.signedCount(c) == c.signers.size()) {
                c.status = "finish";
                notice(st, c, c.initiatorSn, u.userSn, "合同《" + c.title + "》已签署完成");
            } else {
                notifyTurn(st, c, u.userSn);
            }
            return null;
        });
        s.route("POST", "qbb/contracts/sign/unlock", call -> {
            State.User u = call.user();
            State.Contract c = contract(st, call);
            if (!call.need("key").equals(c.lockKey) || c.lockHolder != u.userSn) {
                throw new StandInServer.ApiError(30006);
            }
            c.lockKey = null;
            return null;
        });
    }

    /** setinfo (all of title and signers needed) and setdraft (anything may still be missing). */
    private static State.Contract setInfo(State st, StandInServer.Call call, boolean draft) {
        State.User u = call.user();
        State.Contract c = ownDraft(st, call, u);
        int[] sns;
        try {
            sns = StandInServer.GSON.fromJson(call.opt("signers", "[]"), int[].class);
        } catch (RuntimeException e) {
            throw new StandInServer.ApiError(30006);
        }
        String title = call.opt("title", "");
        String expire = call.opt("expire_time", NO_END);
        if (!draft && (title.isEmpty() || sns == null || sns.length == 0)) {
            throw new StandInServer.ApiError(30006);
        }
        if (!NO_END.equals(expire)) {
            try {
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(expire);
            } catch (ParseException e) {
                throw new StandInServer.ApiError(30006);
            }
        }
        List<State.Signer> signers = new ArrayList<>();
        for (int sn : sns == null ? new int[0] : sns) {
            State.User gu = st.usersBySn.get(sn);
            if (gu == null) {
                throw new StandInServer.ApiError(30009);
            }
            State.Signer g = new State.Signer();
            g.signerSn = sn;
            g.name = ContractApi.name(gu);
            g.sequence = signers.size() + 1;
            signers.add(g);
        }
        c.title = title;
        c.remark = call.opt("remark", "");
        c.expireTime = expire;
        c.inSequence = "1".equals(call.opt("in_sequence", "0")) ? 1 : 0;
        c.signers.clear();
        c.signers.addAll(signers);
        return c;
    }

    private static State.Contract contract(State st, StandInServer.Call call) {
        State.Contract c = st.contracts.get(call.need("cntrt_no"));
        if (c == null) {
            throw new StandInServer.ApiError(30006);
        }
        return c;
    }

    private static State.Contract ownDraft(State st, StandInServer.Call call, State.User u) {
        State.Contract c = contract(st, call);
        if (c.initiatorSn != u.userSn || !"draft".equals(c.status)) {
            throw new StandInServer.ApiError(30018);
        }
        return c;
    }

    /** Tells each signer whose turn it now is (all unsigned ones when not in sequence). */
    private static void notifyTurn(State st, State.Contract c, int senderSn) {
        for (State.Signer g : c.signers) {
            if (g.signerSn != senderSn && "wait_for_me".equals(ContractApi.category(c, g.signerSn))) {
                notice(st, c, g.signerSn, senderSn, "您有一份合同《" + c.title + "》待签署");
            }
        }
    }

    private static void notice(State st, State.Contract c, int receiverSn, int senderSn, String message) {
        State.Notice n = new State.Notice();
        n.noticeSn = st.nextSn();
        n.receiverSn = receiverSn;
        n.senderSn = senderSn;
        n.cntrtNo = c.cntrtNo;
        n.model = 6;
        n.message = message;
        st.notices.add(n);
        StandInServer.log("push to user " + receiverSn + ": " + message);
    }

    static byte[] sha256(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The first page as a plain sheet of its MediaBox's shape (A4 when none is found), as PNG. */
    private static byte[] previewPng(byte[] file) {
        Matcher m = MEDIA_BOX.matcher(new String(file, StandardCharsets.ISO_8859_1));
        float ratio = m.find() ? Math.abs((Float.parseFloat(m.group(4)) - Float.parseFloat(m.group(2)))
                / (Float.parseFloat(m.group(3)) - Float.parseFloat(m.group(1)))) : 842f / 595f;
        BufferedImage img = new BufferedImage(300, Math.max(1, Math.round(300 * ratio)), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.setColor(Color.LIGHT_GRAY);
        g.drawRect(0, 0, img.getWidth() - 1, img.getHeight() - 1);
        g.dispose();
        return StandInServer.png(img);
    }
}
