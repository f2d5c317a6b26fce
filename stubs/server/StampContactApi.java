package server;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.image.BufferedImage;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


/**
 * Stand-in server routes for stamps and contacts (the product's server is not here).
 * Stamps: each user gets a built-in "默认图章" (a seal image drawn here, stored as a blob), may add up
 * to {@link #MAX_STAMPS} in all from images uploaded to the object store (30025 past that), delete
 * the added ones and pick the default, which is listed first. Contacts: registered users found by
 * mobile or e-mail, kept per user with their initial (A–Z, '#' for any other first character) and
 * listed sorted by it; 30026 for one already listed, 30009 for an unknown user.
 */
class StampContactApi {

    static final int MAX_STAMPS = 10;
    static final String DEFAULT_REMARK = "默认图章";

    static void install(StandInServer s) {
        State st = s.state;
        // owner's UserSn -> contacts' UserSn, in the order they were added
        Map<Integer, List<Integer>> contacts = new HashMap<>();

        s.route("POST", "qbb/user/account/stamp/get", call -> {
            State.User u = call.user();
            defaultStamp(st, u);
            List<Object> list = new ArrayList<>();
            for (State.Stamp p : stamps(st, u)) {
                list.add(stampItem(p));
            }
            return list;
        });
        s.route("POST", "qbb/user/account/stamp/add", call -> {
            State.User u = call.user();
            String key = call.need("stamp_url");
            defaultStamp(st, u);
            if (stamps(st, u).size() >= MAX_STAMPS) {
                throw new StandInServer.ApiError(30025);
            }
            // The app sends the object key; a path-style upload stored it under "<bucket>/<key>".
            String path = st.blobs.containsKey(key) ? key : null;
            for (String k : st.blobs.keySet()) {
                if (path == null && k.endsWith("/" + key)) {
                    path = k;
                }
            }
            if (path == null) {
                throw new StandInServer.ApiError(30020);
            }
            return stampItem(newStamp(st, u, path, ""));
        });
        s.route("POST", "qbb/user/account/stamp/delete", call -> {
            State.User u = call.user();
            State.Stamp p = ownStamp(st, u, call.needInt("stamp_id"));
            if (DEFAULT_REMARK.equals(p.remark)) {
                throw new StandInServer.ApiError(30018);
            }
            st.stamps.remove(p);
            if (u.defaultStamp == p.stpSn) {
                u.defaultStamp = defaultStamp(st, u).stpSn;
            }
            return null;
        });
        s.route("POST", "qbb/user/account/stamp/setdefault", call -> {
            State.User u = call.user();
            u.defaultStamp = ownStamp(st, u, call.needInt("stamp_sn")).stpSn;
            return null;
        });

        s.route("POST", "qbb/user/account/contacts/getall", call -> {
            State.User u = call.user();
            List<Map<String, Object>> list = new ArrayList<>();
            for (Integer sn : contacts.getOrDefault(u.userSn, new ArrayList<>())) {
                list.add(contactItem(st.usersBySn.get(sn)));
            }
            // Stable sort: within a letter, the order they were added
            list.sort(Comparator.comparing(m -> (String) m.get("FirstAlphabet")));
            return list.isEmpty() ? null : list;
        });
        s.route("POST", "qbb/user/account/contacts/search", call -> {
            String str = call.need("str").trim();
            List<Object> list = new ArrayList<>();
            for (State.User f : st.usersByMobile.values()) {
                if (f.mobile.equals(str) || (!f.email.isEmpty() && f.email.equalsIgnoreCase(str))) {
                    list.add(ContractApi.map("name", ContractApi.name(f), "mobile", f.mobile));
                }
            }
            return list.isEmpty() ? null : list;
        });
        s.route("POST", "qbb/user/account/contacts/add", call -> {
            State.User u = call.user();
            State.User f = st.usersByMobile.get(call.need("mobile"));
            if (f == null) {
                throw new StandInServer.ApiError(30009);
            }
            List<Integer> mine = contacts.computeIfAbsent(u.userSn, k -> new ArrayList<>());
            if (mine.contains(f.userSn)) {
                throw new StandInServer.ApiError(30026);
            }
            mine.add(f.userSn);
            return contactItem(f);
        });
        s.route("POST", "qbb/user/account/contacts/delete", call -> {
            State.User u = call.user();
            if (!contacts.getOrDefault(u.userSn, new ArrayList<>()).remove((Integer) call.needInt("ctt_id"))) {
                throw new StandInServer.ApiError(30009);
            }
            return null;
        });
        s.route("POST", "qbb/user/account/contacts/getone", call -> {
            State.User u = call.user();
            int sn = call.needInt("CnttUserSn");
            if (!contacts.getOrDefault(u.userSn, new ArrayList<>()).contains(sn)) {
                throw new StandInServer.ApiError(30009);
            }
            return contactItem(st.usersBySn.get(sn));
        });
    }

    /** The user's stamps, the default first, then by number. */
    static List<State.Stamp> stamps(State st, State.User u) {
        List<State.Stamp> list = new ArrayList<>();
        for (State.Stamp p : st.stamps) {
            if (p.userSn == u.userSn) {
                list.add(p);
            }
        }
        list.sort(Comparator.comparing((State.Stamp p) -> p.stpSn != u.defaultStamp).thenComparingInt(p -> p.stpSn));
        return list;
    }

    /**
     * The user's built-in "默认图章", drawn and stored the first time it is asked for; it is the
     * default stamp until the user picks another.
     */
    static State.Stamp defaultStamp(State st, State.User u) {
        for (State.Stamp p : st.stamps) {
            if (p.userSn == u.userSn && DEFAULT_REMARK.equals(p.remark)) {
                return p;
            }
        }
        String path = "stamps/" + State.newKey() + ".png";
        st.blobs.put(path, sealPng());
        State.Stamp p = newStamp(st, u, path, DEFAULT_REMARK);
        if (u.defaultStamp == 0) {
            u.defaultStamp = p.stpSn;
        }
        return p;
    }

    private static State.Stamp newStamp(State st, State.User u, String path, String remark) {
        State.Stamp p = new State.Stamp();
        p.stpSn = st.nextSn();
        p.userSn = u.userSn;
        p.ossKey = path;
        p.remark = remark;
        st.stamps.add(p);
        return p;
    }

    private static State.Stamp ownStamp(State st, State.User u, int sn) {
        for (State.Stamp p : st.stamps) {
            if (p.stpSn == sn && p.userSn == u.userSn) {
                return p;
            }
        }
        throw new StandInServer.ApiError(30006);
    }

    private static Map<String, Object> stampItem(State.Stamp p) {
        return ContractApi.map("StpSn", p.stpSn, "UserSn", p.userSn, "StpOssKey", p.ossKey, "Remark", p.remark,
                "CreateAt", p.createAt, "IsVerified", p.isVerified,
                "date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(p.createAt * 1000)));
    }

    private static Map<String, Object> contactItem(State.User f) {
        return ContractApi.map("cell_phone", f.mobile, "RealName", ContractApi.name(f), "Remark", "",
                "FirstAlphabet", initial(ContractApi.name(f)), "CnttUserSn", f.userSn);
    }

    /** A–Z initial of a name; '#' when it starts with anything else (Chinese names included). */
    static String initial(String name) {
        char c = name.isEmpty() ? '#' : Character.toUpperCase(name.charAt(0));
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }

    /** A red seal: a ring round a five-pointed star, as PNG. */
    private static byte[] sealPng() {
        BufferedImage img = new BufferedImage(160, 160, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xD8, 0x1E, 0x06));
        g.setStroke(new BasicStroke(8));
        g.drawOval(8, 8, 144, 144);
        Polygon star = new Polygon();
        for (int i = 0; i < 10; i++) {
            double r = i % 2 == 0 ? 40 : 16, a = Math.PI / 5 * i - Math.PI / 2;
            star.addPoint((int) (80 + r * Math.cos(a)), (int) (80 + r * Math.sin(a)));
        }
        g.fillPolygon(star);
        g.dispose();
        return StandInServer.png(img);
    }
}
