package com.lanvozo.qbb.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.lanvozo.qbb.R;

import com.lanvozo.qbb.Device;
import com.lanvozo.qbb.ui.activity.register_login.CompleteRegisterActivity;
import com.lanvozo.qbb.ui.activity.register_login.LoginActivity;
import com.lanvozo.qbb.ui.activity.register_login.RegisterActivity;
import com.lanvozo.qbb.ui.activity.register_login.SetLoginPwdActivity;
import com.lanvozo.qbb.utils.MD5Utils;

import org.junit.Test;
import org.junit.runner.RunWith;

import server.StandInRunner;
import server.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in, register, log out, retrieve and change the password, change phone, e-mail. */
@RunWith(StandInRunner.class)
public class AccountTest {

    /**
     * Stores first_enter as false in the "disposable" preferences before launch, so the app starts
     * with that flag already set; every test using fresh() then waits on the login screen.
     */
    private static Device fresh() {
        Device d = new Device();
        d.app.getSharedPreferences("disposable", 0).edit().putBoolean("first_enter", false).commit();
        return d.launch();
    }

    /**
     * Reads under the state's monitor, the same lock the tests take when they change users, and
     * yields null when no user holds that mobile, as changePhoneNumber relies on.
     */
    private static State.User user(Device d, String mobile) {
        synchronized (d.server.state) {
            return d.server.state.usersByMobile.get(mobile);
        }
    }

    /**
     * These preferences hold the "auth-token" and "e-mail" values that the tests compare with the
     * server's records.
     */
    private static SharedPreferences prefs(Device d) {
        return d.app.getSharedPreferences("user_info", 0);
    }

    /** Types the phone, opens the image captcha and enters the code the image shows. */
    private static void captcha(Device d, String mobile, boolean right) {
        // Drops the captcha of any earlier attempt so that the wait below can only be met by the
        // image this call opens.
        SharedPreferences keys = d.app.getSharedPreferences("image_code_key", 0);
        synchronized (d.server.state) {
            d.server.state.captchas.remove(keys.getString("image_code_key", ""));
        }
        d.type("user_phone_edit", mobile).click("btn_next");
        String key = keys.getString("image_code_key", "");
        // The key is read only after btn_next is clicked, because that click is what stores the
        // new key.
        d.until(() -> d.server.state.captchas.containsKey(key), "captcha image");
        String code = d.server.state.captchas.get(key);
        // A wrong code changes only the first digit, so it always differs from the right one:
        // "1234" becomes "2234" and "5678" becomes "1678".
        d.type("input_image_verification", right ? code : String.valueOf(code.charAt(0) == '1' ? 2 : 1) + code.substring(1))
                .click("determine");
    }

    private static void openSafety(Device d) {
        // The 500 ms idle lets the avatar's menu settle before its fifth item, the safety screen,
        // is clicked.
        d.click("not_ver_avatar").idleFor(500).click("fifth_item").waitFor(SafeSetUpActivity.class);
    }

    @Test
    public void logInChecksInputAndPassword() {
        Device d = fresh();
        synchronized (d.server.state) {
            // The server keeps the MD5 of a password, so seeded and checked passwords are hashed
            // the same way.
            d.server.state.newUser("+86", "13700000001", MD5Utils.md5("abc123"));
        }
        d.waitFor(LoginActivity.class);
        d.click("btn_login");
        // Empty fields are rejected on the phone, and a ten-digit number fails the format check;
        // only the wrong password below reaches the server.
        assertTrue(d.shows("手机号和密码不能为空"));
        d.type("user_phone_edit", "1370000000").type("user_pwd_edit", "abc123").click("btn_login");
        assertTrue(d.shows("电话格式不正确"));
        d.type("user_phone_edit", "13700000001").type("user_pwd_edit", "abc124").click("btn_login").waitFor("密码错误");
        d.type("user_pwd_edit", "abc123").click("btn_login").waitFor(MainActivity.class);
        // After a good login the token saved on the phone must be the one the server issued to
        // this user.
        assertEquals(user(d, "13700000001").token, prefs(d).getString("auth-token", ""));
        assertEquals("(+86)13700000001", ((TextView) d.top().findViewById(R.id.user_phone)).getText().toString());
    }

    @Test
    public void registerWithCaptchaAndSmsCode() {
        Device d = fresh();
        d.click("register").waitFor(RegisterActivity.class);
        captcha(d, "13700000002", false);
        d.waitFor("图形验证码验证失败");
        captcha(d, "13700000002", true);
        d.waitFor(InputVerificationCodeActivity.class);
        String sms = d.server.state.lastSms.get("13700000002");
        // The wrong code is "0001" when the real one is "0000", so it never matches by chance.
        d.type("verification_view", sms.equals("0000") ? "0001" : "0000").click("btn_next").waitFor("手机验证码验证失败");
        d.type("verification_view", sms).click("btn_next").waitFor(SetLoginPwdActivity.class);
        d.type("first_pwd_layout", "pass12").type("second_pwd_layout", "pass12").click("btn_determine");
        d.waitFor(CompleteRegisterActivity.class);
        d.click("btn_enter").waitFor(MainActivity.class);
        State.User u = user(d, "13700000002");
        assertEquals(MD5Utils.md5("pass12"), u.password);
        assertEquals(u.token, prefs(d).getString("auth-token", ""));
    }

    @Test
    public void logOutThenLogInAgain() {
        Device d = new Device().signIn("13700000003", "abc123");
        String token = prefs(d).getString("auth-token", "");
        // The seventh menu item logs out; the null default below tells a token cleared to "" apart
        // from a missing one.
        d.click("not_ver_avatar").idleFor(500).click("seventh_item").waitFor(LoginActivity.class);
        assertEquals("", prefs(d).getString("auth-token", null));
        // Logging out also drops the token on the server side.
        assertFalse(d.server.state.usersByToken.containsKey(token));
        d.type("user_phone_edit", "13700000003").type("user_pwd_edit", "abc123").click("btn_login");
        d.waitFor(MainActivity.class);
    }

    @Test
    public void retrievePasswordThenLogInWithIt() {
        Device d = fresh();
        synchronized (d.server.state) {
            d.server.state.newUser("+86", "13700000004", MD5Utils.md5("old111"));
        }
        d.click("forget_pwd");
        captcha(d, "13700000004", true);
        d.waitFor(InputVerificationCodeActivity.class);
        // resend asks the server again with the same image key and code
        d.server.state.lastSms.remove("13700000004");
        d.click("resend").until(() -> d.server.state.lastSms.containsKey("13700000004"), "a new SMS code");
        d.type("verification_view", d.server.state.lastSms.get("13700000004")).click("btn_next");
        d.waitFor(SetLoginPwdActivity.class);
        // Mismatched passwords are caught on the phone before any request is sent.
        d.type("first_pwd_layout", "new222").type("second_pwd_layout", "new223").click("btn_determine");
        assertTrue(d.shows("两次密码不相等"));
        d.type("second_pwd_layout", "new222").click("btn_determine").waitFor(LoginActivity.class);
        d.type("user_phone_edit", "13700000004").type("user_pwd_edit", "new222").click("btn_login");
        d.waitFor(MainActivity.class);
    }

    @Test
    public void changeLoginPassword() {
        Device d = new Device().signIn("13700000005", "abc123");
        openSafety(d);
        d.click("change_login_pwd").waitFor(InputVerificationCodeActivity.class);
        d.type("verification_view", d.server.state.lastSms.get("13700000005")).click("btn_next");
        d.waitFor(SetLoginPwdActivity.class);
        d.type("first_pwd_layout", "chg333").type("second_pwd_layout", "chg333").click("btn_determine");
        d.waitFor(MainActivity.class);
        assertEquals(MD5Utils.md5("chg333"), user(d, "13700000005").password);
    }

    @Test
    public void changePhoneNumber() {
        Device d = new Device().signIn("13700000006", "abc123");
        openSafety(d);
        d.click("change_phone_num").waitFor(InputVerificationCodeActivity.class);
        d.type("verification_view", d.server.state.lastSms.get("13700000006")).click("btn_next");
        d.waitFor(RegisterActivity.class);
        // The second code goes to the new number, so the wait checks that number and not the old
        // one.
        d.type("user_phone_edit", "13700000016").click("btn_next").waitFor(InputVerificationCodeActivity.class);
        d.until(() -> d.server.state.lastSms.containsKey("13700000016"), "SMS to the new phone");
        d.type("verification_view", d.server.state.lastSms.get("13700000016")).click("btn_next");
        d.waitFor(MainActivity.class);
        assertNotNull(user(d, "13700000016"));
        // After the change the user is known only under the new mobile.
        assertEquals(null, user(d, "13700000006"));
        assertEquals("(+86)13700000016", ((TextView) d.top().findViewById(R.id.user_phone)).getText().toString());
    }

    @Test
    public void setEmail() {
        Device d = new Device().signIn("13700000007", "abc123");
        openSafety(d);
        // "li@mail" has no domain suffix and fails the phone's own e-mail check.
        d.click("set_email").type("set_email_edit", "li@mail").click("保存");
        assertTrue(d.shows("邮箱格式不正确"));
        d.type("set_email_edit", "li@mail.example.cn").click("保存").waitFor("邮箱设置成功");
        assertEquals("li@mail.example.cn", user(d, "13700000007").email);
        assertEquals("li@mail.example.cn", prefs(d).getString("e-mail", ""));
    }

    @Test
    public void requestsWaitForTheNetwork() {
        Device d = fresh();
        ConnectivityManager cm = (ConnectivityManager) d.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // Clearing the active network alone is not enough; the broadcast is what makes the app
        // notice the change.
        shadowOf(cm).setActiveNetworkInfo(null);
        d.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        d.type("user_phone_edit", "13700000009").type("user_pwd_edit", "abc123").click("btn_login");
        assertTrue(d.shows("当前无网络连接"));
        shadowOf(cm).setActiveNetworkInfo(online);
        d.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Once the network is back, the same login reaches the server, which reports an unknown
        // user because 13700000009 was never created.
        d.settle().click("btn_login").waitFor("用户不存在");
    }

    @Test
    public void expiredLoginLeadsToLoginScreen() {
        Device d = new Device().signIn("13700000008", "abc123");
        openSafety(d);
        // Saving an e-mail first puts more screens on the stack above the home screen before the
        // token expires.
        d.click("set_email").type("set_email_edit", "li@mail.example.cn").click("保存").waitFor(SafeSetUpActivity.class);
        synchronized (d.server.state) {
            // Dropping the token on the server acts as an expired login; the phone still holds the
            // token until its next request.
            d.server.state.usersByToken.remove(prefs(d).getString("auth-token", ""));
        }
        // the home screen asks again; the screens opened since (now closed) are still listed above it
        d.back().waitFor(LoginActivity.class);
        // Sending the user to the login screen also clears the saved token.
        assertEquals("", prefs(d).getString("auth-token", null));
    }
}
