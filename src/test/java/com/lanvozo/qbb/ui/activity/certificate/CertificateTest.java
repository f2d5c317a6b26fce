/*
 * Runs certificate flows through the face-sign SDK screens, with the app's server holding users
 * and certificates in State and CertSdkApi checking the signatures. The helper applied signs a
 * user in, marks them as real-name certified, grants storage permissions, and completes the
 * SMS-code and twice-entered PIN steps from the home screen; it returns a Device on MainActivity.
 * The demo test instead starts the SDK's own Demo application and sets checkPinProtocol so the SDK
 * asks for the free-PIN agreement, restoring it in finally. Signing ends in a toast holding a
 * PKCS#7 for a base64 SHA-256 hash of known text, which is verified against the user's
 * certificate.
 */
package com.lanvozo.qbb.ui.activity.certificate;

import android.Manifest;
import android.webkit.WebView;

import com.branerio.sdk.facesign.AgreementActivity;
import com.branerio.sdk.facesign.Demo;
import com.branerio.sdk.facesign.GdcaMainActivity;
import com.branerio.sdk.facesign.pin.PinCheckValidActivity;
import com.branerio.sdk.facesign.pin.PinInputActivity;
import com.branerio.sdk.facesign.pin.PinResetActivity;
import com.branerio.sdk.facesign.pin.PinSMSActivity;
import com.branerio.sdk.facesign.pin.PinSettingActivity;
import com.lanvozo.qbb.Device;
import com.lanvozo.qbb.ui.activity.MainActivity;
import com.lanvozo.qbb.ui.app.MyApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Base64;

import server.CertSdkApi;
import server.StandInRunner;
import server.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Cloud certificates through the face-sign SDK: applying from the home screen with an SMS code and
 * a PIN, the certificates screens, changing the PIN and signing with it, and the SDK's demo
 * screen in PIN-free mode with the free-PIN agreement.
 */
@RunWith(StandInRunner.class)
public class CertificateTest {

    private static final String PASSWORD = "cert1234";

    @Test
    public void applyForCertificateFromHomeAndSeeItInCertificates() throws Exception {
        Device d = applied("13961000001", "李四", "135790");
        State.User u = d.server.state.usersByMobile.get("13961000001");
        // The app's static certificate flag and the server's default certificate must both reflect
        // the new certificate.
        assertTrue(MyApp.isHasCertificate);
        assertEquals(1, u.defaultCa);

        d.click("user_avatar").click("first_item").waitFor(CertificateManagerActivity.class);
        d.click("个人签名证书").waitFor(CertificateDetailActivity.class);
        d.waitFor("李四");
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        // The validity period is shown as two yyyy-MM-dd dates, and the serial number as
        // upper-case hex.
        assertTrue(d.shows(day.format(u.cert.getNotBefore()) + "至" + day.format(u.cert.getNotAfter())));
        assertTrue(d.shows(u.cert.getSerialNumber().toString(16).toUpperCase()));
        // The ID number set in applied is shown masked, keeping only its leading and trailing
        // digits.
        assertTrue(d.shows("110*************234"));
        // back home, the prompt to get verified is gone
        d.back().back().waitFor(MainActivity.class);
        assertFalse(d.shows("完成实名认证并申请证书后即可签署"));
    }

    @Test
    public void changePinThenSignWithTheNewPin() throws Exception {
        Device d = applied("13961000002", "王五", "111111");
        State.User u = d.server.state.usersByMobile.get("13961000002");
        d.click("user_avatar").click("first_item").waitFor(CertificateManagerActivity.class);
        d.click("个人签名证书").waitFor(CertificateDetailActivity.class);

        d.click("change_sign_pwd").waitFor(PinCheckValidActivity.class);
        // A wrong old PIN opens an error dialog; after confirming it, clearPin empties the entry
        // for a retry.
        d.type("dialog_grid", "222222");
        assertTrue(d.shows("PIN码错误"));
        d.click("确定");
        clearPin(d);
        d.type("dialog_grid", "111111");
        d.waitFor(PinResetActivity.class);
        // The new PIN must be entered twice; after a mismatch is dismissed and cleared, retyping
        // the first PIN completes the change and returns to the details.
        d.type("keyboard_view", "246802");
        d.waitFor("请再次输入新的PIN码");
        d.type("keyboard_view", "246803");
        assertTrue(d.shows("两次输入的PIN码不一致"));
        d.click("确定");
        clearPin(d);
        d.type("keyboard_view", "246802");
        d.waitFor(CertificateDetailActivity.class);

        // The hash is base64 of the SHA-256 of UTF-8 text and is typed into the password field as
        // the data to sign, with voucherId as the account.
        String hash = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest("合同".getBytes("UTF-8")));
        d.start(GdcaMainActivity.class);
        d.type("et_login_account", u.voucherId).type("et_login_password", hash).click("bt_login_signIn");
        d.waitFor(PinInputActivity.class);
        d.type("keyboard_view", "111111");
        // The old PIN must now be refused and the new one accepted, which shows the change reached
        // the signing path.
        d.click("tv_sure").waitFor("PIN码错误");
        d.click("确定");
        d.type("keyboard_view", "246802");
        d.click("tv_sure").waitFor(GdcaMainActivity.class);
        // A toast longer than 100 characters is taken as the signature result.
        d.until(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().length() > 100, "the PKCS#7");
        assertTrue(CertSdkApi.verifySigned(d.server.state, u, hash, ShadowToast.getTextOfLatestToast()));
        // The same signature must fail against a different digest, here 32 zero bytes.
        assertFalse(CertSdkApi.verifySigned(d.server.state, u, Base64.getEncoder().encodeToString(new byte[32]),
                ShadowToast.getTextOfLatestToast()));
    }

    /** The SDK's own demo application and screen, with the partner set to PIN-free signing. */
    @Test
    @Config(application = Demo.class)
    public void demoScreenAppliesAndSignsWithoutPin() throws Exception {
        Device d = new Device();
        State st = d.server.state;
        // This user is made certified with a name and ID directly, but has no certificate yet.
        State.User u = st.newUser("+86", "13961000003", "x");
        u.certified = true;
        u.realName = "赵六";
        u.idCard = "110101198002023456";
        // Setting checkPinProtocol to "1" sends the SDK through the free-PIN agreement; finally
        // puts "0" back for later tests.
        st.checkPinProtocol = "1";
        try {
            grantFiles(d);
            d.start(GdcaMainActivity.class);
            d.click("bt_check").waitFor("校验sdk成功");
            // The voucher from st.voucherOf identifies the user, who has no certificate yet.
            d.type("et_login_account", st.voucherOf(u)).click("bt_get").waitFor("没有可用证书");

            agreementPage(d, u);
            // Disagreeing cancels the flow and leaves freePinProtocolSigned false; the agreement
            // page is then opened again to agree.
            d.click("bt_disagree").idleFor(500).waitFor("用户取消协议页面");
            assertFalse(u.freePinProtocolSigned);
            agreementPage(d, u);
            d.click("bt_agree").idleFor(500).waitFor("生成证书成功");
            assertTrue(u.freePinProtocolSigned);
            assertNotNull(u.cert);

            String hash = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest("协议".getBytes("UTF-8")));
            // After agreeing, signing needs no PIN entry.
            d.type("et_login_password", hash).click("bt_login_signIn");
            d.until(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().length() > 100, "the PKCS#7");
            assertTrue(CertSdkApi.verifySigned(st, u, hash, ShadowToast.getTextOfLatestToast()));
        } finally {
            st.checkPinProtocol = "0";
        }
    }

    /** Applies on the demo screen up to the free-PIN agreement, whose page the WebView has loaded. */
    private static void agreementPage(Device d, State.User u) {
        // The SMS code is read from the server's lastSms for this mobile. The helper returns only
        // once the WebView has loaded a page under the server's api/v1/protocol/ path.
        d.click("bt_creat").waitFor(PinSMSActivity.class);
        d.type("et_code", d.server.state.lastSms.get(u.mobile)).click("bt_next").waitFor(AgreementActivity.class);
        ShadowWebView page = shadowOf((WebView) d.top().findViewById(com.branerio.sdk.facesign.R.id.web));
        d.until(() -> page.getLastLoadedUrl() != null, "the agreement page");
        assertTrue(page.getLastLoadedUrl().startsWith(d.server.address() + "api/v1/protocol/"));
    }

    /** Signs in a real-name-checked user and applies for a certificate from the home screen. */
    public static Device applied(String mobile, String name, String pin) {
        Device d = new Device().signIn(mobile, PASSWORD);
        State.User u = d.server.state.usersByMobile.get(mobile);
        u.certified = true;
        u.realName = name;
        u.idCard = "110101199001011234";
        grantFiles(d);
        d.waitFor(MainActivity.class);
        d.click("not_ver_layout").waitFor(PinSMSActivity.class);
        d.type("et_code", d.server.state.lastSms.get(mobile)).click("bt_next").waitFor(PinSettingActivity.class);
        d.type("keyboard_view", pin);
        d.waitFor("请再次输入PIN码");
        d.type("keyboard_view", pin);
        // Both the app's static flag and the server's defaultCa are polled, since the certificate
        // is issued asynchronously.
        d.until(() -> MyApp.isHasCertificate && u.defaultCa == 1, "the certificate");
        d.waitFor(MainActivity.class);
        // The CN is cut out of the subject DN with a regex and must equal the user's realName.
        assertEquals(name, u.cert.getSubjectX500Principal().getName().replaceAll(".*CN=([^,]*).*", "$1"));
        return d;
    }

    /** The user lets the app use storage, as the system's permission dialog would. */
    private static void grantFiles(Device d) {
        shadowOf(d.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static void clearPin(Device d) {
        // The PIN screens use either keyboard_view or dialog_grid; type throws AssertionError when
        // the id is not on screen, so both are tried. Six backspaces clear a six-digit PIN.
        for (String keyboard : new String[]{"keyboard_view", "dialog_grid"}) {
            try {
                d.type(keyboard, "\b\b\b\b\b\b");
            } catch (AssertionError notOnThisScreen) {
                // the other keyboard id
            }
        }
    }
}
