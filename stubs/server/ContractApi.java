package server;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server routes for contract management (the product's server is not here): counts and
 * lists by the viewer's category, search by title, one contract's details, delete a draft, revoke,
 * 存证 (billing: charges the caller's wallet only when a test set {@link State#billingPays}, else
 * 30012 as unpaid) and reminders (a notice for the
 * signer, which the notice list shows). Categories are computed per viewer by {@link #category}.
 */
class ContractApi {

    /** Type codes the app sends to getonepage, by index: 1 draft ... 6 wait_for_me. */
    static final String[] TYPES = {null, "draft", "expire", "finish", "undo", "wait_for_others", "wait_for_me"};
    /** 存证 price in fen. */
    static final int SAVE_FEN = 200;

    static void install(StandInServer s) {
        State st = s.state;
        s.route("GET", "qbb/contracts/management/getall", call -> {
            int me = call.user().userSn;
            Map<String, Object> data = new LinkedHashMap<>();
            for (String t : new String[]{"wait_for_me", "wait_for_others", "finish", "expire", "undo", "draft"}) {
                data.put(t, Collections.singletonMap("count", visible(st, me, t).size()));
            }
            return data;
        });
        s.route("POST", "qbb/contracts/management/getonepage", call -> {
            int me = call.user().userSn;
            int type = call.needInt("type");
            if (type < 1 || type >= TYPES.length) {
                throw new StandInServer.ApiError(30006);
            }
            List<Object> list = new ArrayList<>();
            for (State.Contract c : visible(st, me, TYPES[type])) {
                list.add(map("title", c.title, "name", name(st.usersBySn.get(c.initiatorSn)), "time", c.createTime,
                        "cntrtno", c.cntrtNo));
            }
            return Collections.singletonMap("contracts", list);
        });
        s.route("POST", "qbb/contracts/management/search", call -> {
            int me = call.user().userSn;
            String str = call.need("str");
            List<Object> list = new ArrayList<>();
            for (State.Contract c : visible(st, me, null)) {
                if (c.title.contains(str)) {
                    list.add(map("title", c.title, "status", category(c, me), "cntrtno", c.cntrtNo));
                }
            }
            return Collections.singletonMap("contracts", list);
        });
        s.route("POST", "qbb/contracts/management/getone", call -> {
            int me = call.user().userSn;
            State.Contract c = party(st, call.need("cntrt_no"), me);
            List<Object> signers = new ArrayList<>();
            for (State.Signer g : c.signers) {
                State.User gu = st.usersBySn.get(g.signerSn);
                signers.add(map("SignerSn", g.signerSn, "name", g.name, "SignStatus", g.signStatus,
                        "SignedTime", g.signedTime, "Sequence", g.sequence, "cell_phone", gu == null ? "" : gu.mobile));
            }
            return map("Title", c.title,
                    "Initiator", map("InitiatorSn", c.initiatorSn, "InitiatorName", name(st.usersBySn.get(c.initiatorSn))),
                    "CreateTime", c.createTime, "ExpireTime", c.expireTime, "Remark", c.remark,
                    // The app strips two characters from each end: a one-element JSON array.
                    "PreView", "[\"" + (c.preview == null ? "" : c.preview) + "\"]",
                    "DocKey", c.docKey, "FileName", c.fileName, "InSequence", c.inSequence, "Signers", signers);
        });
        s.route("POST", "qbb/contracts/management/delete", call -> {
            int me = call.user().userSn;
            State.Contract c = party(st, call.need("cntrt_no"), me);
            if (c.initiatorSn != me || !"draft".equals(c.status)) {
                throw new StandInServer.ApiError(30018);
            }
            st.contracts.remove(c.cntrtNo);
            return null;
        });
        s.route("POST", "qbb/contracts/management/undo", call -> {
            int me = call.user().userSn;
            State.Contract c = party(st, call.need("cntrt_no"), me);
            if (c.initiatorSn != me || !"signing".equals(c.status) || signedCount(c) > 0) {
                throw new StandInServer.ApiError(30018);
            }
            c.status = "undo";
            c.lockKey = null;
            return null;
        });
        s.route("POST", "qbb/contracts/management/save", call -> {
            State.User u = call.user();
            State.Contract c = party(st, call.need("cntrt_no"), u.userSn);
            if (!st.billingPays || u.walletFen < SAVE_FEN) {
                throw new StandInServer.ApiError(30012);
            }
            u.walletFen -= SAVE_FEN;
            c.saved = true;
            return null;
        });
        s.route("POST", "qbb/user/notice/send", call -> {
            State.User u = call.user();
            int receiver = call.needInt("ReceiverSn");
            State.Contract c = party(st, call.need("CntrtNo"), u.userSn);
            if (!st.usersBySn.containsKey(receiver)) {
                throw new StandInServer.ApiError(30009);
            }
            if (signer(c, receiver) == null) {
                throw new StandInServer.ApiError(30018);
            }
            State.Notice n = new State.Notice();
            n.noticeSn = st.nextSn();
            n.receiverSn = receiver;
            n.senderSn = u.userSn;
            n.cntrtNo = c.cntrtNo;
            n.model = call.needInt("Model");
            n.message = name(u) + "提醒您签署合同《" + c.title + "》";
            st.notices.add(n);
            if ("1".equals(call.opt("Jpush", "0"))) {
                StandInServer.log("push to user " + receiver + ": " + n.message);
            }
            return null;
        });
    }

    /**
     * The contract's category as the viewer sees it: draft (own drafts only), undo, finish,
     * expire, wait_for_me (an unsigned signer whose turn it is), wait_for_others; null when the
     * viewer is neither its initiator nor one of its signers.
     */
    static String category(State.Contract c, int viewer) {
        State.Signer mine = signer(c, viewer);
        if (c.initiatorSn != viewer && mine == null) {
            return null;
        }
        if ("draft".equals(c.status)) {
            return c.initiatorSn == viewer ? "draft" : null;
        }
        if ("undo".equals(c.status)) {
            return "undo";
        }
        if ("finish".equals(c.status) || (!c.signers.isEmpty() && signedCount(c) == c.signers.size())) {
            return "finish";
        }
        if (expired(c)) {
            return "expire";
        }
        if (mine != null && mine.signStatus != 1 && (c.inSequence != 1 || turn(c) == mine)) {
            return "wait_for_me";
        }
        return "wait_for_others";
    }

    /** In-sequence signing: the unsigned signer with the lowest Sequence (list order on ties). */
    static State.Signer turn(State.Contract c) {
        State.Signer next = null;
        for (State.Signer g : c.signers) {
            if (g.signStatus != 1 && (next == null || g.sequence < next.sequence)) {
                next = g;
            }
        }
        return next;
    }

    static boolean expired(State.Contract c) {
        try {
            Date end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(c.expireTime);
            return end.before(new Date());
        } catch (ParseException e) {
            return false; // "无截止时间"
        }
    }

    /** The viewer's contracts in one category (any category when null), newest first. */
    static List<State.Contract> visible(State st, int viewer, String category) {
        List<State.Contract> out = new ArrayList<>();
        for (State.Contract c : st.contracts.values()) {
            String cat = category(c, viewer);
            if (cat != null && (category == null || category.equals(cat))) {
                out.add(0, c);
            }
        }
        return out;
    }

    /** The contract, when the viewer is a party to it: 30006 for an unknown number, else 30018. */
    static State.Contract party(State st, String cntrtNo, int viewer) {
        State.Contract c = st.contracts.get(cntrtNo);
        if (c == null) {
            throw new StandInServer.ApiError(30006);
        }
        if (category(c, viewer) == null) {
            throw new StandInServer.ApiError(30018);
        }
        return c;
    }

    static State.Signer signer(State.Contract c, int userSn) {
        for (State.Signer g : c.signers) {
            if (g.signerSn == userSn) {
                return g;
            }
        }
        return null;
    }

    static int signedCount(State.Contract c) {
        int n = 0;
        for (State.Signer g : c.signers) {
            n += g.signStatus == 1 ? 1 : 0;
        }
        return n;
    }

    /** A user's display name: the real name, else the mobile number. */
    static String name(State.User u) {
        return u == null ? "" : u.realName.isEmpty() ? u.mobile : u.realName;
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }
}
