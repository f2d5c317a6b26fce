/*
 * Drives the app under Robolectric to buy sign packages with each pay type, read the consumption
 * records and open the certificate screen, while seeding and checking the server's State objects
 * directly from the test. The user and orders helpers hold the State lock because the server reads
 * and writes those same objects while the app talks to it. expectToast and signsShown poll through
 * Device.until instead of relying on a fixed delay. Tests that sign in use their own mobile
 * number, so users and orders left in the shared State by other tests never match their userSn.
 */
package com.lanvozo.qbb.ui.activity.consume;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lanvozo.qbb.Device;
import com.lanvozo.qbb.R;
import com.lanvozo.qbb.ui.activity.certificate.ChuZhengActivity;
import com.lanvozo.qbb.utils.MD5Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import server.StandInRunner;
import server.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(StandInRunner.class)
public class PayTest {

    /**
     * Password hash of "abc123", the same password openPackages signs in with; the wallet balance
     * and sign count are set before the app first loads them.
     */
    private static State.User user(Device d, String mobile, int walletFen, int signs) {
        synchronized (d.server.state) {
            State.User u = d.server.state.newUser("+86", mobile, MD5Utils.md5("abc123"));
            u.walletFen = walletFen;
            u.signTimesLeft = signs;
            return u;
        }
    }

    /**
     * Collects every order of this user by comparing userSn; the tests then pick orders by index,
     * one new order per pay attempt.
     */
    private static List<State.Order> orders(Device d, State.User u) {
        List<State.Order> list = new ArrayList<>();
        synchronized (d.server.state) {
            for (State.Order o : d.server.state.orders.values()) {
                if (o.userSn == u.userSn) {
                    list.add(o);
                }
            }
        }
        return list;
    }

    private static void expectToast(Device d, Runnable action, String text) {
        // The count is taken before the action runs, so an earlier toast with the same text cannot
        // satisfy the wait; it needs both a newer toast and matching latest text.
        int before = ShadowToast.shownToastCount();
        action.run();
        d.until(() -> ShadowToast.shownToastCount() > before && text.equals(ShadowToast.getTextOfLatestToast()),
                "toast '" + text + "'");
    }

    private static void signsShown(Device d, String count) {
        // Polls the remaining-sign counter on the packages screen until its text equals count
        // exactly, e.g. "3" before a purchase.
        d.until(() -> count.equals(((TextView) d.find("surplues_count")).getText().toString()), count + " signs left");
    }

    private static Device openPackages(Device d, String mobile) {
        d.signIn(mobile, "abc123");
        // The short idle after tapping the avatar lets the drawer open before "fourth_item" is
        // tapped; returns d so callers can chain.
        d.click("not_ver_avatar").idleFor(500).click("fourth_item").waitFor(BuyPackageManagerActivity.class);
        return d;
    }

    @Test
    public void buyPackage_everyPayTypeEndsUnpaid_aPaidWalletOrderAddsSigns() {
        Device d = new Device();
        // 10000 fen in the wallet and 3 signs; the wallet comfortably covers the 5000 fen package
        // bought below.
        State.User u = user(d, "13972000001", 10000, 3);
        openPackages(d, "13972000001");
        signsShown(d, "3");

        // WeChat (picked by default): the order is made; WeChat is not on the device and never answers
        d.click("pay");
        d.until(() -> orders(d, u).size() == 1, "WeChat order");
        // payType 1 is the WeChat order; Alipay below is 2 and the wallet 3.
        assertEquals(1, orders(d, u).get(0).payType);
        // Alipay: the order is made; the Alipay SDK reaches no payment service and ends unpaid
        expectToast(d, () -> d.click("zfb_layout").click("pay"), "支付失败");
        assertEquals(2, orders(d, u).get(1).payType);

        // Choosing the wallet and the 30-sign package creates the order first, then asks for the
        // wallet password.
        d.click("zbb_layout").click("count_30_layout").click("pay").waitFor("请输入证宝宝密码");
        State.Order wallet = orders(d, u).get(2);
        assertEquals(3, wallet.payType);
        // The 30-sign package costs 5000 fen, i.e. ¥50.
        assertEquals(5000, wallet.fen);
        d.type("zbb_pwd", "123456");
        // The balance of 10000 fen exceeds the 5000 fen price, so this "insufficient balance"
        // refusal comes from the server's billing while billingPays is false.
        expectToast(d, () -> d.click("determine"), "账户余额不足");
        for (State.Order o : orders(d, u)) {
            assertFalse(o.paid);
        }
        // No order was paid, so the count stays at the initial 3.
        assertEquals(3, u.signTimesLeft);

        // only a test lets the stand-in's billing pay
        d.server.state.billingPays = true;
        try {
            d.click("determine").until(() -> wallet.paid, "wallet order paid");
        } finally {
            // Reset in finally because the server and its State live for the whole JVM; a failed
            // wait would otherwise leave payments allowed for later tests.
            d.server.state.billingPays = false;
        }
        // 3 signs plus the 30 bought gives 33.
        assertEquals(33, u.signTimesLeft);
        // 10000 minus the 5000 fen price leaves 5000.
        assertEquals(5000, u.walletFen);
        d.click("消费记录").waitFor(ConsumeRecordActivity.class);
        d.waitFor("购买30份套餐");
        d.back();
        // Back on the packages screen the counter must reload from the server and show 3 + 30 =
        // 33.
        signsShown(d, "33");
    }

    @Test
    public void walletBelowThePrice_hidesTheWalletAndAsksForAPayType() {
        Device d = new Device();
        // 2000 fen (¥20) covers the ¥18 package the wait below expects, but not the 5000 fen
        // 30-sign package.
        State.User u = user(d, "13972000002", 2000, 0);
        openPackages(d, "13972000002");
        d.until(() -> d.find("zbb_layout").getVisibility() == View.VISIBLE, "wallet offered for ¥18");
        // Choosing the 30-sign package after the wallet should drop the wallet option, leaving no
        // pay type selected.
        d.click("zbb_layout").click("count_30_layout");
        assertFalse(d.shows("证宝宝钱包"));
        expectToast(d, () -> d.click("pay"), "请选择支付方式");
        // Without a pay type the app must not create an order at all.
        assertTrue(orders(d, u).isEmpty());
    }

    @Test
    public void consumeRecords_allThenOneMonth() {
        Device d = new Device();
        State.User u = user(d, "13972000003", 0, 8);
        synchronized (d.server.state) {
            // The middle row is dated now, so it falls in the current month, whose header reads
            // "本月"; the other two get headers "2024年05月" and "2024年03月".
            String[][] rows = {{"2024-03-05 10:00:00", "购买10份套餐", "+10", "10"}, {State.now(), "签署合同", "-1", "8"},
                    {"2024-05-06 09:30:00", "签署合同", "-1", "9"}};
            for (String[] r : rows) {
                State.LogEntry e = new State.LogEntry();
                e.csptLogSn = d.server.state.nextSn();
                e.userSn = u.userSn;
                e.time = r[0];
                e.type = r[1];
                e.cost = r[2];
                e.signtimesRemain = Integer.parseInt(r[3]);
                d.server.state.consumption.add(e);
            }
        }
        openPackages(d, "13972000003").click("消费记录").waitFor(ConsumeRecordActivity.class);
        RecyclerView list = (RecyclerView) d.find("record_list");
        d.until(() -> list.getAdapter().getItemCount() == 3, "three records").waitFor("本月");
        // "剩余次数：10" comes from the March row's signtimesRemain of 10.
        assertTrue(d.shows("2024年05月") && d.shows("2024年03月") && d.shows("剩余次数：10"));

        d.click("date_selected_imageview");
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months start at 0, so 2 selects March 2024; only the one March row
        // should remain.
        picker.updateDate(2024, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        d.settle().until(() -> list.getAdapter().getItemCount() == 1, "March only");
        assertTrue(d.shows("购买10份套餐") && !d.shows("签署合同"));
    }

    @Test
    public void consumeRecords_monthHeadersStayOnEachMonthsFirstRowAfterScrolling() {
        Device d = new Device();
        State.User u = user(d, "13972000004", 0, 20);
        synchronized (d.server.state) {
            for (int month = 1; month <= 4; month++) {
                for (int day = 1; day <= 5; day++) {
                    State.LogEntry e = new State.LogEntry();
                    e.csptLogSn = d.server.state.nextSn();
                    e.userSn = u.userSn;
                    // Plain concatenation gives valid zero-padded dates only because month stays
                    // at most 4 and day at most 5, e.g. "2024-04-05 10:00:00".
                    e.time = "2024-0" + month + "-0" + day + " 10:00:00";
                    e.type = "签署合同";
                    e.cost = "-1";
                    d.server.state.consumption.add(e);
                }
            }
        }
        openPackages(d, "13972000004").click("消费记录").waitFor(ConsumeRecordActivity.class);
        RecyclerView list = (RecyclerView) d.find("record_list");
        d.until(() -> list.getAdapter().getItemCount() == 20, "twenty records");
        // Scrolling to the end and back makes the list rebind recycled rows, so a header
        // visibility left over from another row would show up here.
        list.scrollToPosition(19);
        d.settle();
        list.scrollToPosition(0);
        d.settle();
        // newest first: April's first row, then March's from the sixth row on
        for (int i = 0; i < 7; i++) {
            TextView month = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.month_text);
            // Five rows per month, newest first: rows 0 and 5 start April and March and show the
            // month header, rows 1–4 and 6 hide it.
            assertEquals("row " + i, i % 5 == 0 ? View.VISIBLE : View.GONE, month.getVisibility());
        }
        assertEquals("2024年04月", ((TextView) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.month_text)).getText().toString());
    }

    @Test
    public void consumeRecords_unreachableServerIsToldNotWaitedFor() throws Exception {
        Device d = new Device();
        user(d, "13972000005", 0, 1);
        openPackages(d, "13972000005");
        String server = System.getProperty("qbb.server");
        int closed;
        // Port 0 asks the system for a free port; closing the socket at the end of the try leaves
        // a port with nothing listening, so requests fail at once instead of timing out.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        System.setProperty("qbb.server", "http://127.0.0.1:" + closed + "/");
        try {
            d.click("消费记录").waitFor(ConsumeRecordActivity.class);
            // String.valueOf turns a missing toast into "null", so the wait simply keeps polling
            // until an "error:" toast appears.
            d.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("error:"), "the failure");
        } finally {
            // Restored in finally because StandInRunner sets this property once for the whole JVM
            // and every later test relies on it.
            System.setProperty("qbb.server", server);
        }
    }

    @Test
    public void chuZheng_opensWithItsLayout() {
        // Starts the activity directly, without signing in, to check only that its layout
        // inflates.
        Device d = new Device().start(ChuZhengActivity.class);
        assertTrue(d.shows("出证"));
    }
}
