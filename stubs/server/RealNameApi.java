package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in server routes for the SDK's real-name service (stands in for the ID-card OCR, the
 * identity comparison and the face-verification back ends under api/v1/; envelope and voucherId
 * as in CertSdkApi).
 * <ul>
 * <li>OCR reads what the card picture carries in a QR code: a front holds the lines
 * "姓名 NAME" and "公民身份号码 ID", a back "签发机关 ..." and "有效期限 ...". identify/ocr4ID
 * reads one side (type 0 front, 1 back); identifypartner/ocr4ID reads a front (and records it as
 * an identyId) or, with type 1 and identyId, the back of that card.</li>
 * <li>identifypartner/comparisonID checks the ID number (GB 11643 check digit) and that name and
 * number are the ones the attached front carries; the voucher's identity then waits for the
 * face check.</li>
 * <li>webankpartner/loginSign opens a face session for a compared (or already known) identity:
 * sign = SHA-1 hex of "appId:userId:nonce:version:ticket". The face SDK answers a passed check
 * with SHA-1 hex of "sign:orderNo:0"; webankpartner/checkSign recomputes it, and on a match the
 * user is real-name checked with that identity (checkResult "0"; a failed check is an error).</li>
 * <li>sdkvivo/* do the same for a user already real-name checked (sessions by uuid/vdUuid).</li>
 * </ul>
 */
class RealNameApi {
    private static final String APP_ID = "IDA-STANDIN";
    private static final String VERSION = "1.0.0";
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

    /** A card front that was read. */
    static class CardRecord {
        String voucherId;
        String name;
        String certid;
        boolean backRead;
    }

    /** A face session handed to the SDK. */
    static class FaceSession {
        String voucherId;
        String sign;
        String uuid;
        String vdUuid;
        String name;
        String idNo;
    }

    static void install(StandInServer s) {
        final State st = s.state;
        final String ticket = State.newKey();
        final Map<String, CardRecord> cards = new HashMap<>();
        final Map<String, String[]> compared = new HashMap<>();
        final Map<String, FaceSession> sessions = new HashMap<>();

        CertSdkApi.sdk(s, "identify/ocr4ID", (call, data) -> {
            boolean back = "1".equals(CertSdkApi.str(data, "type"));
            Map<String, String> card = read(call);
            if (!isSide(card, back)) {
                return CertSdkApi.fail(300001, back ? "请上传正确的身份证国徽面" : "请上传正确的身份证人像面");
            }
            return CertSdkApi.ok(card);
        });
        CertSdkApi.sdk(s, "identifypartner/ocr4ID", (call, data) -> {
            State.User u = CertSdkApi.userOf(st, data);
            Map<String, String> card = read(call);
            if ("1".equals(CertSdkApi.str(data, "type"))) {
                CardRecord rec = cards.get(CertSdkApi.str(data, "identyId"));
                if (rec == null || !rec.voucherId.equals(u.voucherId) || !isSide(card, true)) {
                    return CertSdkApi.fail(300001, "请上传正确的身份证国徽面");
                }
                rec.backRead = true;
                return CertSdkApi.ok(card);
            }
            if (!isSide(card, false)) {
                return CertSdkApi.fail(300001, "请上传正确的身份证人像面");
            }
            CardRecord rec = new CardRecord();
            rec.voucherId = u.voucherId;
            rec.name = card.get("姓名");
            rec.certid = card.get("公民身份号码");
            String identyId = State.newKey();
            cards.put(identyId, rec);
            Map<String, String> content = new HashMap<>();
            content.put("name", rec.name);
            content.put("certid", rec.certid);
            content.put("identyId", identyId);
            return CertSdkApi.ok(content);
        });
        CertSdkApi.sdk(s, "identifypartner/comparisonID", (call, data) -> {
            State.User u = CertSdkApi.userOf(st, data);
            String name = CertSdkApi.str(data, "name"), certId = CertSdkApi.str(data, "certId");
            if (!validId(certId)) {
                return CertSdkApi.fail(300002, "身份证号码有误");
            }
            Map<String, String> card = read(call);
            if (!isSide(card, false) || !card.get("姓名").equals(name) || !card.get("公民身份号码").equalsIgnoreCase(certId)) {
                return CertSdkApi.fail(300003, "姓名、身份证号与证件不符");
            }
            compared.put(u.voucherId, new String[]{name, certId.toUpperCase()});
            return CertSdkApi.ok(null);
        });
        CertSdkApi.sdk(s, "webankpartner/loginSign", (call, data) -> {
            State.User u = CertSdkApi.userOf(st, data);
            String[] identity = compared.get(u.voucherId);
            if (identity == null && !u.idCard.isEmpty()) {
                identity = new String[]{u.realName, u.idCard};
            }
            if (identity == null) {
                return CertSdkApi.fail(300004, "请先完成身份证比对");
            }
            FaceSession fs = session(u, ticket, identity);
            sessions.put(u.voucherId, fs);
            return CertSdkApi.ok(content(u, fs));
        });
        CertSdkApi.sdk(s, "webankpartner/checkSign", (call, data) -> {
            State.User u = CertSdkApi.userOf(st, data);
            FaceSession fs = sessions.remove(u.voucherId);
            if (fs == null) {
                return CertSdkApi.fail(300005, "刷脸会话无效");
            }
            if (!passed(fs, data)) {
                return CertSdkApi.fail(300006, "人脸核验未通过：" + CertSdkApi.str(data, "errMsg"));
            }
            compared.remove(u.voucherId);
            u.certified = true;
            u.realName = fs.name;
            u.idCard = fs.idNo;
            StandInServer.log("real-name check passed: " + u.mobile + " " + fs.name);
            return CertSdkApi.ok(result("0", "刷脸成功"));
        });
        CertSdkApi.sdk(s, "sdkvivo/loginSignbyvoucherId", (call, data) -> {
            State.User u = CertSdkApi.userOf(st, data);
            if (!u.certified) {
                return CertSdkApi.fail(200102, "用户未实名");
            }
            FaceSession fs = session(u, ticket, new String[]{u.realName, u.idCard});
            fs.uuid = State.newKey();
            fs.vdUuid = State.newKey();
            sessions.put(fs.uuid, fs);
            return CertSdkApi.ok(content(u, fs));
        });
        CertSdkApi.sdk(s, "sdkvivo/checkSign", (call, data) -> {
            FaceSession fs = sessions.remove(String.valueOf(CertSdkApi.str(data, "uuid")));
            if (fs == null || !fs.vdUuid.equals(CertSdkApi.str(data, "vdUuid"))) {
                return CertSdkApi.fail(300005, "刷脸会话无效");
            }
            if (!passed(fs, data)) {
                return CertSdkApi.fail(300006, "人脸核验未通过：" + CertSdkApi.str(data, "errMsg"));
            }
            return CertSdkApi.ok(result("0", "刷脸成功"));
        });
        CertSdkApi.sdk(s, "sdkvivo/vivoCancel", (call, data) -> {
            sessions.remove(String.valueOf(CertSdkApi.str(data, "uuid")));
            return CertSdkApi.ok(null);
        });
    }

    private static FaceSession session(State.User u, String ticket, String[] identity) {
        FaceSession fs = new FaceSession();
        fs.voucherId = u.voucherId;
        fs.name = identity[0];
        fs.idNo = identity[1];
        fs.sign = sha1(APP_ID + ":" + userId(u) + ":" + State.newKey() + ":" + VERSION + ":" + ticket);
        return fs;
    }

    private static Map<String, String> content(State.User u, FaceSession fs) {
        Map<String, String> content = new HashMap<>();
        content.put("appId", APP_ID);
        content.put("version", VERSION);
        content.put("nonceStr", State.newKey());
        content.put("userId", userId(u));
        content.put("sign", fs.sign);
        content.put("uuid", fs.uuid);
        content.put("vdUuid", fs.vdUuid);
        return content;
    }

    private static String userId(State.User u) {
        return "user" + u.userSn;
    }

    /** A passed check: status 1 and the face SDK's sign over this session and order. */
    private static boolean passed(FaceSession fs, JsonObject data) {
        return "1".equals(CertSdkApi.str(data, "checkStatus"))
                && sha1(fs.sign + ":" + CertSdkApi.str(data, "orderNo") + ":0").equals(CertSdkApi.str(data, "sign"));
    }

    private static Map<String, String> result(String checkResult, String msg) {
        Map<String, String> m = new HashMap<>();
        m.put("checkResult", checkResult);
        m.put("msg", msg);
        return m;
    }

    private static boolean isSide(Map<String, String> card, boolean back) {
        return back ? card.containsKey("签发机关") && card.containsKey("有效期限")
                : card.containsKey("姓名") && card.containsKey("公民身份号码");
    }

    /** The "label value" lines of the QR code in the attached picture; none when there is no code. */
    private static Map<String, String> read(StandInServer.Call call) {
        Map<String, String> fields = new HashMap<>();
        try {
            JsonObject body = new JsonParser().parse(call.bodyText()).getAsJsonObject();
            String photo = new JsonParser().parse(CertSdkApi.str(body, "attachment")).getAsJsonObject().get("photo").getAsString();
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(photo)));
            int w = img.getWidth(), h = img.getHeight();
            int[] rgb = img.getRGB(0, 0, w, h, null, 0, w);
            Map<DecodeHintType, Object> hints = new HashMap<>();
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
            String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, rgb))), hints).getText();
            for (String line : text.split("\n")) {
                int sp = line.indexOf(' ');
                if (sp > 0) {
                    fields.put(line.substring(0, sp), line.substring(sp + 1).trim());
                }
            }
        } catch (Exception e) {
            StandInServer.log("OCR: no readable card in the picture (" + e + ")");
        }
        return fields;
    }

    /** An 18-character resident ID number with a right GB 11643 check character. */
    static boolean validId(String id) {
        if (id == null || !id.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    private static String sha1(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
