/*
 * Drives the signed-in app through a Device against the server in d.server, seeding users,
 * contracts and document bytes straight into its State before opening a screen, then checks both
 * what the screen shows and how State changed. The helpers user and contract build the fixture
 * records. The helpers text and visibleReminds read the current screen. The helpers lastDownload
 * and complete act as the system download service, so the app's download-finished handling runs
 * inside the test. The server reaches what the app sees only through State, so fixtures must be in
 * place before the list or details screen is opened.
 */
package com.lanvozo.qbb.ui.activity.agreement;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lanvozo.qbb.Constants;
import com.lanvozo.qbb.Device;
import com.lanvozo.qbb.R;
import com.lanvozo.qbb.ui.activity.MainActivity;
import com.lanvozo.qbb.ui.activity.SearchAgreementActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.function.Predicate;

import server.StandInRunner;
import server.State;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Agreements from the file tab, search and an agreement's details with its signers, remind,
 * download, 存证 and revoke, on contracts put in the stand-in server's state.
 */
@RunWith(StandInRunner.class)
public class AgreementViewTest {

    private static final String PASSWORD = "agrv1234";

    @Test
    public void tabsCountAndListEachStatusAndADraftIsDeleted() {
        Device d = new Device().signIn("13955000001", PASSWORD);
        State st = d.server.state;
        State.Contract draft;
        // The fixture is built while holding st's monitor, so the map and record edits happen as
        // one block under that lock.
        synchronized (st) {
            State.User me = st.usersByMobile.get("13955000001");
            State.User other = user(st, "13955000002", "赵六");
            draft = contract(st, me, "草稿甲", "draft");
            contract(st, other, "待我乙", "signing", me);
            contract(st, me, "待他人丙", "signing", other);
            // Setting signStatus on signer 0, the only signer, gives the finished contract a
            // completed signature.
            contract(st, me, "完成丁", "finish", other).signers.get(0).signStatus = 1;
            contract(st, me, "撤销戊", "undo", other);
            // An expiry in the past separates this signing contract from the other one sent to the
            // same signer, so it is counted under the fourth tab and not the second.
            contract(st, me, "过期己", "signing", other).expireTime = "2020-01-01 00:00:00";
        }
        d.click("file_manager_layout").waitFor("待我乙");
        // There are six contracts and six tabs, one per bucket, so every counter must read 1; a
        // contract counted in the wrong bucket would make one tab read 2 and another 0.
        for (String tab : new String[]{"first", "second", "third", "fourth", "fifth", "sixth"}) {
            assertEquals(tab, "1", text(d, tab + "_item_bottom_text"));
        }
        // The list opens on the first tab, which holds only what awaits this user's signature, so
        // the contract sent to the other user must not be listed.
        assertFalse(d.shows("待他人丙"));
        d.click("fourth_layout_bg").waitFor("过期己");
        d.click("sixth_layout_bg").waitFor("草稿甲");
        // A long press on a draft asks for confirmation; confirming deletes it, and the sixth
        // counter is polled until it drops to 0.
        d.longClick("草稿甲").waitFor("是否删除此草稿");
        d.click("是").until(() -> "0".equals(text(d, "sixth_item_bottom_text")), "no drafts left");
        // Checks that the draft was removed on the server, not only hidden in the list.
        assertFalse(st.contracts.containsKey(draft.cntrtNo));
        assertFalse(d.shows("草稿甲"));
    }

    @Test
    public void searchFindsByTitleAndOpensDetailsOrTheDraftEditor() {
        Device d = new Device().signIn("13955000011", PASSWORD);
        State st = d.server.state;
        synchronized (st) {
            State.User me = st.usersByMobile.get("13955000011");
            State.User other = user(st, "13955000012", "周九");
            contract(st, me, "房屋租赁合同", "signing", other);
            contract(st, me, "设备采购合同", "signing", other);
            contract(st, me, "租赁草稿", "draft");
        }
        d.click("file_manager_layout").click("search_agreement_layout").waitFor(SearchAgreementActivity.class);
        // Submitting an empty query must leave the results empty rather than list every contract.
        d.enter("search_agreement_edittext");
        assertEquals(0, ((RecyclerView) d.find("search_result_recyclerview")).getAdapter().getItemCount());

        // The keyword matches part of a title, so the draft and the lease contract are found and
        // the purchase contract is not.
        d.type("search_agreement_edittext", "租赁");
        d.enter("search_agreement_edittext");
        d.waitFor("房屋租赁合同");
        assertTrue(d.shows("租赁草稿"));
        assertFalse(d.shows("设备采购合同"));
        d.click("房屋租赁合同").waitFor(AgreementInfoActivity.class);
        // This user has no realName set, and the sender line carries the mobile number; the third
        // test sets a name and sees it instead.
        d.waitFor("发送人：13955000011");
        assertTrue(d.shows("待他人签署"));

        d.back().click("search_agreement_layout").type("search_agreement_edittext", "草稿");
        d.enter("search_agreement_edittext");
        // A draft opened from the search results goes to WriteAgreementInfoActivity, not to the
        // details screen.
        d.waitFor("租赁草稿").click("租赁草稿").waitFor(WriteAgreementInfoActivity.class);
    }

    @Test
    public void detailsListSignersRemindDownloadCunzhengAndRevoke() throws Exception {
        Device d = new Device().signIn("13955000021", PASSWORD);
        State st = d.server.state;
        State.Contract c;
        State.User b;
        synchronized (st) {
            State.User me = st.usersByMobile.get("13955000021");
            me.realName = "吴一";
            b = user(st, "13955000022", "钱七");
            // The two signers get sequence 1 and 2, but inSequence is left at its default, which
            // the details screen shows as unordered signing.
            c = contract(st, me, "服务协议", "signing", b, user(st, "13955000023", "孙八"));
            c.remark = "按月结算";
        }
        d.click("file_manager_layout").click("second_layout_bg").waitFor("服务协议");
        d.click("服务协议").waitFor(AgreementInfoActivity.class);
        d.waitFor("钱七");
        assertTrue(d.shows("孙八"));
        assertTrue(d.shows("发送人：吴一"));
        assertTrue(d.shows("签署顺序：无序签"));
        // The remarks open in a dialog, which is closed with a back press; settle lets the screen
        // finish before the next click.
        d.click("agreement_remarks_layout");
        assertTrue(d.shows("按月结算"));
        ShadowDialog.getLatestDialog().onBackPressed();
        d.settle();

        d.click("remind_image").waitFor("提醒成功");
        // The newest notice is the last one in st.notices, so reminding must append one addressed
        // to signer b for this contract.
        State.Notice n = st.notices.get(st.notices.size() - 1);
        assertEquals(b.userSn, n.receiverSn);
        assertEquals(c.cntrtNo, n.cntrtNo);

        // The app keeps the storage path it read first (Constants.DOWNLOAD_DIR), as a phone's stays.
        ShadowEnvironment.setExternalStorageDirectory(new File(Constants.DOWNLOAD_DIR).getParentFile().getParentFile().toPath());
        // Download: the platform's DownloadManager fetches the file and says it is done.
        d.click("right_text").click("download_layout");
        // The request asks for the server address followed by docKey and saves it as
        // DOWNLOAD_DIR/docKey.
        ShadowDownloadManager.ShadowRequest r = lastDownload(d);
        assertEquals(d.server.address() + c.docKey, r.getUri().toString());
        File file = new File(r.getDestination().getPath());
        assertEquals(new File(Constants.DOWNLOAD_DIR, c.docKey), file);
        // The saved bytes must equal the blob stored under docKey, and the app must report where
        // the file was saved.
        complete(d, r);
        assertArrayEquals(st.blobs.get(c.docKey), Files.readAllBytes(file.toPath()));
        assertTrue(d.shows("下载成功，文件保存在" + Constants.DOWNLOAD_DIR));
        // A second download of the same contract is answered with the already-downloaded message.
        d.click("right_text").click("download_layout");
        assertTrue(d.shows("文件已下载完成"));

        // 存证 charges the wallet, which holds nothing: the app offers the wallet app, then installs it.
        d.click("right_text").click("cunzheng_layout").waitFor("使用“证宝宝”将该文件存证，将扣除2元证宝宝余额");
        d.click("确定").waitFor("证宝宝余额不足，请在“证宝宝”中充值余额");
        // The failed balance check must leave the contract not saved.
        assertFalse(c.saved);
        d.click("下载证宝宝");
        r = lastDownload(d);
        assertEquals(d.server.address() + "static/app-release.apk", r.getUri().toString());
        // The installer bytes are put into st.blobs after the request is captured but before
        // complete fetches them, so the URL has content to serve.
        st.blobs.put("static/app-release.apk", new byte[]{'P', 'K', 3, 4});
        complete(d, r);
        // Installing is seen as an outgoing intent recorded in d.external whose type is the
        // package-archive MIME type.
        Predicate<Device.External> installer = e -> "application/vnd.android.package-archive".equals(e.intent.getType());
        d.until(() -> d.external.stream().anyMatch(installer), "the installer");
        Intent install = d.external.stream().filter(installer).findFirst().get().intent;
        assertTrue(install.getData().toString(), install.getData().toString()
                .endsWith("/QBB/download/apk/app-release.apk"));

        // Revoking returns to MainActivity, sets the status to undo, and moves the contract into
        // the fifth tab.
        d.click("right_text").click("revoke_layout").waitFor(MainActivity.class);
        assertEquals("undo", c.status);
        d.until(() -> "1".equals(text(d, "fifth_item_bottom_text")), "one revoked");
        d.click("fifth_layout_bg").waitFor("服务协议");
    }

    @Test
    public void revokeAndRemindHiddenWhenSomeoneSignedOrNotTheInitiator() {
        Device d = new Device().signIn("13955000031", PASSWORD);
        State st = d.server.state;
        synchronized (st) {
            State.User me = st.usersByMobile.get("13955000031");
            State.User b = user(st, "13955000032", "郑十");
            // One of the two signers has signed, so revoke must be hidden and only the unsigned
            // signer keeps a remind icon.
            contract(st, me, "已有人签", "signing", b, user(st, "13955000033", "冯一")).signers.get(0).signStatus = 1;
            // A contract started by someone else offers this user neither revoke nor remind.
            contract(st, b, "别人发起", "signing", me);
        }
        d.click("file_manager_layout").click("second_layout_bg").click("已有人签").waitFor("冯一");
        assertEquals(View.GONE, d.top().findViewById(R.id.revoke_layout).getVisibility());
        assertEquals(1, visibleReminds(d));
        d.back().click("first_layout_bg").click("别人发起").waitFor("郑十");
        assertEquals(View.GONE, d.top().findViewById(R.id.revoke_layout).getVisibility());
        assertEquals(0, visibleReminds(d));
    }

    @Test
    public void downloadBeforeTheAgreementIsFetchedIsRefused() {
        Device d = new Device().signIn("13955000041", PASSWORD);
        // an agreement the server no longer has: its fetch fails
        d.top().startActivity(new Intent(d.app, AgreementInfoActivity.class).putExtra("cntrt_sn", "T0").putExtra("agreement_type", 5));
        d.waitFor(AgreementInfoActivity.class);
        // The fetch for T0 fails, so the menu's download must stop with the not-loaded message
        // before any request is queued.
        d.click("right_text").click("download_layout").waitFor("合同信息尚未加载，请稍后再试");
        // Zero requests in the DownloadManager shadow proves that no download was started.
        assertEquals(0, shadowOf((DownloadManager) d.app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
    }

    @Test
    public void remindOnlyUnsignedSignersAlsoWhenTheRowsAreBoundAgain() {
        Device d = new Device().signIn("13955000041", PASSWORD);
        State st = d.server.state;
        synchronized (st) {
            State.User me = st.usersByMobile.get("13955000041");
            State.User b = user(st, "13955000042", "褚二");
            State.User c = user(st, "13955000043", "卫三");
            // Signer 1 of three has signed, which leaves two remind icons in unordered signing.
            contract(st, me, "无序三人", "signing", b, c, user(st, "13955000044", "蒋四")).signers.get(1).signStatus = 1;
            // With inSequence set to 1, only the first unsigned signer in order can be reminded,
            // so the count is 1.
            contract(st, me, "顺序两人", "signing", b, c).inSequence = 1;
        }
        d.click("file_manager_layout").click("second_layout_bg").click("无序三人").waitFor("蒋四");
        assertEquals(2, visibleReminds(d));
        d.back().click("顺序两人").waitFor("签署顺序：顺序签");
        assertEquals(1, visibleReminds(d));
        ((RecyclerView) d.top().findViewById(R.id.sign_info_listview)).getAdapter().notifyDataSetChanged();
        // After the adapter rebinds every row, the count must still be 1, so a rebound row must
        // not show a remind icon it had hidden.
        d.settle();
        assertEquals(1, visibleReminds(d));
    }

    @Test
    public void detailsOpenWithAnEndTimeWithoutSeconds() {
        Device d = new Device().signIn("13955000051", PASSWORD);
        State st = d.server.state;
        synchronized (st) {
            // The end time has minutes but no seconds; the details must still open and show it
            // unchanged.
            contract(st, st.usersByMobile.get("13955000051"), "分钟截止", "signing", user(st, "13955000052", "沈五"))
                    .expireTime = "2030-06-30 18:00";
        }
        d.click("file_manager_layout").click("second_layout_bg").click("分钟截止").waitFor(AgreementInfoActivity.class);
        d.waitFor("沈五");
        assertTrue(d.shows("2030-06-30 18:00"));
    }

    private static State.User user(State st, String mobile, String name) {
        // The user's realName is set so that the signer rows built by contract carry a readable
        // name.
        State.User u = st.newUser("+86", mobile, "");
        u.realName = name;
        return u;
    }

    /**
     * Each number comes from "T" plus st.nextSn(), so numbers do not repeat within one State.
     * Every contract also gets its own PDF-like blob under a fresh docKey. Signers get sequence 1,
     * 2, … in argument order, and signStatus and inSequence stay at their defaults. With no
     * signers the contract has an empty list, as the draft fixtures do. The contract is returned
     * so a caller can adjust it afterwards.
     */
    private static State.Contract contract(State st, State.User from, String title, String status, State.User... signers) {
        State.Contract c = new State.Contract();
        c.cntrtNo = "T" + st.nextSn();
        c.initiatorSn = from.userSn;
        c.title = title;
        c.status = status;
        c.fileName = title + ".pdf";
        c.docKey = State.newKey() + ".pdf";
        st.blobs.put(c.docKey, ("%PDF-1.4 " + title).getBytes());
        for (int i = 0; i < signers.length; i++) {
            State.Signer g = new State.Signer();
            g.signerSn = signers[i].userSn;
            g.name = signers[i].realName;
            g.sequence = i + 1;
            c.signers.add(g);
        }
        st.contracts.put(c.cntrtNo, c);
        return c;
    }

    private static String text(Device d, String id) {
        return ((TextView) d.find(id)).getText().toString();
    }

    /**
     * Only the row views the RecyclerView has laid out are counted, not every adapter item.
     */
    private static int visibleReminds(Device d) {
        RecyclerView list = d.top().findViewById(R.id.sign_info_listview);
        int n = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            n += list.getChildAt(i).findViewById(R.id.remind_image).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return n;
    }

    private static ShadowDownloadManager.ShadowRequest lastDownload(Device d) {
        ShadowDownloadManager dm = shadowOf((DownloadManager) d.app.getSystemService(Context.DOWNLOAD_SERVICE));
        DownloadManager.Request last = null;
        // The scan runs from 0 up to and including the request count and keeps the last non-null
        // request, so the newest one is found whether ids start at 0 or 1. For example, with
        // requests under ids 1 and 2 the count is 2, ids 0 to 2 are checked, and id 2 is returned.
        for (long id = 0; id <= dm.getRequestCount(); id++) {
            last = dm.getRequest(id) == null ? last : dm.getRequest(id);
        }
        return shadowOf(last);
    }

    /** Does what the system's download service does: fetches the file, saves it, broadcasts. */
    private static void complete(Device d, ShadowDownloadManager.ShadowRequest r) throws Exception {
        File file = new File(r.getDestination().getPath());
        // The parent directory is created before copying, since the download directory may not
        // exist yet.
        file.getParentFile().mkdirs();
        // The bytes come from the request's URI, which points at d.server, and they replace any
        // file already there.
        try (InputStream in = new URL(r.getUri().toString()).openStream()) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // The completion broadcast is limited to the app's own package.
        d.app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).setPackage(d.app.getPackageName()));
        // The main looper is idled so the app's receiver handles the broadcast before the caller
        // asserts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
