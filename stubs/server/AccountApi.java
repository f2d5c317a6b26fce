package server;

import java.awt.image.BufferedImage;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;


/**
 * Stand-in server routes for accounts (stands in for the product's user API): image captchas,
 * SMS codes (printed to the log, kept in state.lastSms), ukeys issued by the code checks,
 * registration, login/logout, password reset and change, change of phone, e-mail.
 */
class AccountApi {
    private static final SecureRandom RANDOM = new SecureRandom();
    /** A ukey is good for this long after its code check. */
    private static final long UKEY_MILLIS = 10 * 60 * 1000;
    /** 3x5 pixel digits for the captcha image, row by row. */
    private static final String[] DIGITS = {"111101101101111", "010110010010111", "111001111100111",
            "111001111001111", "101101111001001", "111100111001111", "111100111101111",
            "111001001001001", "111101111101111", "111101111001111"};

    /** What a passed code check allows next. */
    static class Ukey {
        String purpose;
        String mobile;
        long until;
    }

    static void install(StandInServer s) {
        final State st = s.state;
        // SMS codes by purpose + ":" + mobile; ukeys; the new mobile a user asked to move to.
        final Map<String, String> sms = new HashMap<>();
        final Map<String, Ukey> ukeys = new HashMap<>();
        final Map<Integer, String> newMobile = new HashMap<>();

        s.route("GET", "qbb/system/register/graphics/*", call -> {
            StringBuilder code = new StringBuilder();
            for (int i = 0; i < 4; i++) {
                code.append(RANDOM.nextInt(10));
            }
            st.captchas.put(call.rest, code.toString());
            return new StandInServer.Raw("image/png", captchaPng(code.toString()));
        });
        s.route("POST", "qbb/system/register/text/", call -> {
            checkCaptcha(st, call);
            String mobile = call.need("mobile");
            if (st.usersByMobile.containsKey(mobile)) {
                throw new StandInServer.ApiError(30005);
            }
            sendSms(st, sms, "register", mobile);
            return null;
        });
        s.route("POST", "qbb/system/password/text/", call -> {
            checkCaptcha(st, call);
            String mobile = call.need("mobile");
            if (!st.usersByMobile.containsKey(mobile)) {
                throw new StandInServer.ApiError(30009);
            }
            sendSms(st, sms, "retrieve", mobile);
            return null;
        });
        s.route("POST", "qbb/user/register/verfication", call -> {
            String mobile = call.need("mobile");
            String code = call.need("code");
            String purpose = code.equals(sms.get("register:" + mobile)) ? "register" : "retrieve";
            checkSms(sms, purpose, mobile, code);
            return newUkey(ukeys, purpose, mobile);
        });
        s.route("POST", "qbb/user/register/setpassword", call -> {
            Ukey k = takeUkey(ukeys, call.need("ukey"), "register");
            if (st.usersByMobile.containsKey(k.mobile)) {
                throw new StandInServer.ApiError(30005);
            }
            State.User u = st.newUser(call.need("area_code"), k.mobile, call.need("password"));
            st.login(u);
            return userInfo(u);
        });
        s.route("POST", "qbb/user/password/reset", call -> {
            Ukey k = takeUkey(ukeys, call.need("ukey"), "retrieve", "change_pwd");
            State.User u = st.usersByMobile.get(k.mobile);
            if (u == null) {
                throw new StandInServer.ApiError(30009);
            }
            u.password = call.need("password");
            st.login(u);
            return userInfo(u);
        });
        s.route("POST", "qbb/user/login", call -> {
            State.User u = st.usersByMobile.get(call.need("mobile"));
            if (u == null) {
                throw new StandInServer.ApiError(30009);
            }
            if (!u.password.equals(call.need("password"))) {
                throw new StandInServer.ApiError(30010);
            }
            st.login(u);
            return userInfo(u);
        });
        s.route("GET", "qbb/user/logout", call -> {
            State.User u = call.user();
            st.usersByToken.remove(call.header("auth-token"));
            u.token = null;
            return null;
        });
        s.route("GET", "qbb/user/account/password/text", call -> {
            sendSms(st, sms, "change_pwd", call.user().mobile);
            return null;
        });
        s.route("POST", "qbb/user/account/password/verfication", call -> {
            String mobile = call.user().mobile;
            checkSms(sms, "change_pwd", mobile, call.need("code"));
            return newUkey(ukeys, "change_pwd", mobile);
        });
        s.route("POST", "qbb/user/account/password/modify", call -> {
            State.User u = call.user();
            Ukey k = takeUkey(ukeys, call.need("ukey"), "change_pwd");
            if (!k.mobile.equals(u.mobile)) {
                throw new StandInServer.ApiError(30018);
            }
            u.password = call.need("password");
            return null;
        });
        s.route("GET", "qbb/user/account/oldmobile/text", call -> {
            sendSms(st, sms, "old_mobile", call.user().mobile);
            return null;
        });
        s.route("POST", "qbb/user/account/oldmobile/verfication", call -> {
            String mobile = call.user().mobile;
            checkSms(sms, "old_mobile", mobile, call.need("code"));
            return newUkey(ukeys, "old_mobile", mobile);
        });
        s.route("POST", "qbb/user/account/newmobile/set", call -> {
            State.User u = call.user();
            Ukey k = ukeys.get(call.need("ukey"));
            if (k == null || !k.purpose.equals("old_mobile") || !k.mobile.equals(u.mobile)
                    || k.until < System.currentTimeMillis()) {
                throw new StandInServer.ApiError(30017);
            }
            String mobile = call.need("mobile");
            if (st.usersByMobile.containsKey(mobile)) {
                throw new StandInServer.ApiError(30005);
            }
            newMobile.put(u.userSn, mobile);
            sendSms(st, sms, "new_mobile", mobile);
            return null;
        });
        s.route("POST", "qbb/user/account/newmobile/verfication", call -> {
            State.User u = call.user();
            String mobile = newMobile.get(u.userSn);
            if (mobile == null) {
                throw new StandInServer.ApiError(30017);
            }
            checkSms(sms, "new_mobile", mobile, call.need("code"));
            if (st.usersByMobile.containsKey(mobile)) {
                throw new StandInServer.ApiError(30005);
            }
            newMobile.remove(u.userSn);
            ukeys.values().removeIf(k -> k.purpose.equals("old_mobile") && k.mobile.equals(u.mobile));
            st.usersByMobile.remove(u.mobile);
            u.mobile = mobile;
            st.usersByMobile.put(mobile, u);
            return null;
        });
        s.route("POST", "qbb/user/account/setemail", call -> {
            call.user().email = call.need("email");
            return null;
        });
    }

    /** The user fields the app saves at login/registration (UserInfoBean). */
    static Map<String, Object> userInfo(State.User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("UserSn", u.userSn);
        m.put("SignTimesLeft", u.signTimesLeft);
        m.put("DefaultStamp", u.defaultStamp);
        m.put("DefaultCa", u.defaultCa);
        m.put("RealName", u.realName);
        m.put("IDCardNbr", u.idCard);
        m.put("Email", u.email);
        m.put("auth-token", u.token);
        m.put("mobile", u.mobile);
        m.put("default_stamp", String.valueOf(u.defaultStamp));
        return m;
    }

    private static void checkCaptcha(State st, StandInServer.Call call) {
        String code = st.captchas.get(call.need("key"));
        if (code == null || !code.equalsIgnoreCase(call.need("code").trim())) {
            throw new StandInServer.ApiError(30016);
        }
    }

    private static void sendSms(State st, Map<String, String> sms, String purpose, String mobile) {
        String code = String.format("%04d", RANDOM.nextInt(10000));
        sms.put(purpose + ":" + mobile, code);
        st.lastSms.put(mobile, code);
        StandInServer.log("SMS to " + mobile + ": your verification code is " + code);
    }

    /** An SMS code is good once: 30007 when it is not the one last sent for this purpose. */
    private static void checkSms(Map<String, String> sms, String purpose, String mobile, String code) {
        if (!code.equals(sms.get(purpose + ":" + mobile))) {
            throw new StandInServer.ApiError(30007);
        }
        sms.remove(purpose + ":" + mobile);
    }

    private static String newUkey(Map<String, Ukey> ukeys, String purpose, String mobile) {
        Ukey k = new Ukey();
        k.purpose = purpose;
        k.mobile = mobile;
        k.until = System.currentTimeMillis() + UKEY_MILLIS;
        String key = State.newKey();
        ukeys.put(key, k);
        return key;
    }

    /** Uses up a ukey issued for one of the purposes; 30017 when it is unknown or expired. */
    private static Ukey takeUkey(Map<String, Ukey> ukeys, String key, String... purposes) {
        Ukey k = ukeys.remove(key);
        if (k != null && k.until >= System.currentTimeMillis()) {
            for (String p : purposes) {
                if (p.equals(k.purpose)) {
                    return k;
                }
            }
        }
        throw new StandInServer.ApiError(30017);
    }

    /** The captcha code drawn in large pixel digits, dark on light, as a PNG. */
    private static byte[] captchaPng(String code) {
        int scale = 6;
        BufferedImage img = new BufferedImage(4 * 24 + 8, 5 * scale + 10, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < img.getWidth(); x++) {
            for (int y = 0; y < img.getHeight(); y++) {
                img.setRGB(x, y, 0xEEF8F5);
            }
        }
        for (int i = 0; i < code.length(); i++) {
            String glyph = DIGITS[code.charAt(i) - '0'];
            for (int p = 0; p < 15; p++) {
                if (glyph.charAt(p) == '1') {
                    for (int dx = 0; dx < scale; dx++) {
                        for (int dy = 0; dy < scale; dy++) {
                            img.setRGB(8 + i * 24 + (p % 3) * scale + dx, 5 + (p / 3) * scale + dy, 0x191F25);
                        }
                    }
                }
            }
        }
        return StandInServer.png(img);
    }
}
