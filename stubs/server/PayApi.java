/*
 * Routes share the server state: apply records an order with a new number, wallet pay settles it
 * for the same user, and the log routes read the entries that settling adds.
 */
package server;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in server routes for packages and payment (billing: the product's payment services are
 * not here) and the consumption log. An order ({@link State#orders}) is made for real (package, price, order number,
 * WeChat prepay parameters signed with the merchant key, an Alipay order string signed with
 * SHA256withRSA), but nothing pays it: WeChat and Alipay never call back, and the wallet answers
 * 30012 (unpaid) unless a test sets {@link State#billingPays}. A paid order adds its signs and a
 * log entry. The wallet balance is the user's {@link State.User#walletFen}.
 */
class PayApi {

    /** Packages by package_id: signs and price in fen. */
    static final int[][] PACKAGES = {null, {10, 1800}, {30, 5000}, {50, 8800}};
    static final String WX_APP_ID = "wx-stand-in", WX_MCH_ID = "1900000000", ALIPAY_APP_ID = "2021000000000000";

    static void install(StandInServer s) {
        State st = s.state;
        // A fresh random key is made on each install, whereas a real WeChat Pay merchant key is
        // fixed in the merchant account. The signs made with it therefore hold only within this
        // run.
        String wxKey = State.newKey();
        KeyPair[] alipayKey = new KeyPair[1];

        s.route("GET", "qbb/zbbwallet/getbalance", call -> ContractApi.map("total", call.user().walletFen));
        s.route("POST", "qbb/user/account/payorder/apply", call -> {
            State.User u = call.user();
            int packageId = call.needInt("package_id"), payType = call.needInt("pay_type");
            if (packageId < 1 || packageId >= PACKAGES.length || payType < 1 || payType > 3) {
                throw new StandInServer.ApiError(30006);
            }
            State.Order o = new State.Order();
            o.orderNo = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + st.nextSn();
            o.userSn = u.userSn;
            o.signs = PACKAGES[packageId][0];
            o.fen = PACKAGES[packageId][1];
            o.payType = payType;
            st.orders.put(o.orderNo, o);
            StandInServer.log("order " + o.orderNo + ": " + o.signs + " signs, " + o.fen + " fen, pay type " + payType);
            if (payType == 3) {
                return o.orderNo;
            }
            String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
            if (payType == 1) {
                Map<String, String> p = new TreeMap<>();
                p.put("appid", WX_APP_ID);
                p.put("partnerid", WX_MCH_ID);
                // The prepay id is built here from the order number. In WeChat Pay it is issued by
                // WeChat's unified-order call, so WeChat knows no such id.
                p.put("prepayid", "wx" + o.orderNo);
                p.put("package", "Sign=WXPay");
                p.put("noncestr", State.newKey());
                p.put("timestamp", timestamp);
                p.put("sign", md5Hex(join(p, false) + "&key=" + wxKey).toUpperCase());
                return p;
            }
            Map<String, String> p = new TreeMap<>();
            p.put("app_id", ALIPAY_APP_ID);
            p.put("biz_content", StandInServer.GSON.toJson(ContractApi.map("out_trade_no", o.orderNo,
                    "total_amount", String.format("%d.%02d", o.fen / 100, o.fen % 100), "subject", o.signs + "份签署套餐",
                    "product_code", "QUICK_MSECURITY_PAY")));
            p.put("charset", "utf-8");
            p.put("method", "alipay.trade.app.pay");
            p.put("sign_type", "RSA2");
            p.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            p.put("version", "1.0");
            p.put("sign", rsaSign(alipayKey, join(p, false)));
            return join(p, true);
        });
        s.route("POST", "qbb/zbbwallet/pay", call -> {
            State.User u = call.user();
            String password = call.need("password");
            State.Order o = st.orders.get(call.need("order_no"));
            if (o == null || o.userSn != u.userSn || o.paid) {
                throw new StandInServer.ApiError(30006);
            }
            if (u.walletPassword != null && !u.walletPassword.equalsIgnoreCase(password)) {
                throw new StandInServer.ApiError(30031);
            }
            // Billing: the wallet moves no money here, so the order stays unpaid
            if (!st.billingPays || u.walletFen < o.fen) {
                throw new StandInServer.ApiError(30012);
            }
            u.walletFen -= o.fen;
            o.paid = true;
            u.signTimesLeft += o.signs;
            State.LogEntry e = new State.LogEntry();
            e.csptLogSn = st.nextSn();
            e.userSn = u.userSn;
            e.type = "购买" + o.signs + "份套餐";
            e.cost = "+" + o.signs;
            e.signtimesRemain = u.signTimesLeft;
            st.consumption.add(e);
            return null;
        });

        s.route("GET", "qbb/user/ConsumptionLog/getall", call -> log(st, call.user(), ""));
        s.route("POST", "qbb/user/ConsumptionLog/getmonth", call -> {
            State.User u = call.user();
            SimpleDateFormat month = new SimpleDateFormat("yyyy-M");
            month.setLenient(false);
            try {
                return log(st, u, new SimpleDateFormat("yyyy-MM-").format(month.parse(call.need("date"))));
            } catch (ParseException e) {
                throw new StandInServer.ApiError(30006);
            }
        });
        s.route("POST", "qbb/user/ConsumptionLog/getone", call -> {
            State.User u = call.user();
            int sn = call.needInt("CsptLogSn");
            for (State.LogEntry e : st.consumption) {
                if (e.csptLogSn == sn && e.userSn == u.userSn) {
                    return item(e);
                }
            }
            throw new StandInServer.ApiError(30006);
        });
    }

    /** The user's log entries whose time starts with the prefix, newest first. */
    private static List<Object> log(State st, State.User u, String prefix) {
        List<Object> list = new ArrayList<>();
        for (State.LogEntry e : st.consumption) {
            if (e.userSn == u.userSn && e.time.startsWith(prefix)) {
                list.add(0, item(e));
            }
        }
        return list;
    }

    private static Map<String, Object> item(State.LogEntry e) {
        return ContractApi.map("CsptLogSn", e.csptLogSn, "type", e.type, "time", e.time, "cost", e.cost,
                "signtimes_reamain", e.signtimesRemain);
    }

    /** key=value pairs in key order, joined by '&' (values URL-encoded when asked). */
    private static String join(Map<String, String> p, boolean encode) throws java.io.IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : p.entrySet()) {
            sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=')
                    .append(encode ? URLEncoder.encode(e.getValue(), "UTF-8") : e.getValue());
        }
        return sb.toString();
    }

    private static String md5Hex(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** SHA256withRSA signature, Base64, with the merchant key made on first use. */
    private static String rsaSign(KeyPair[] key, String content) {
        try {
            if (key[0] == null) {
                KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
                g.initialize(2048);
                key[0] = g.generateKeyPair();
            }
            Signature sig = Signature.getInstance("SHA256withRSA");
            sig.initSign(key[0].getPrivate());
            sig.update(content.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(sig.sign());
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
