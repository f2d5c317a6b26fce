/*
 * Exercises the home screen, drawer, message list and push notifications, the experience guide,
 * photo feedback and the start-sign picker, each test on a new Device against the test server. The
 * tests seed the server's State directly while holding its lock: users, contracts, blobs, notices
 * and feedback. They then drive the UI and read the same State back to see what the app sent. The
 * feedback tests share one path: photo writes a gallery file and its media-store row, feedback
 * signs in and opens the form, pick chooses album cells and confirms, and contents decodes the
 * uploaded blobs by the feedback's image keys. remind posts a notice over HTTP as another user, so
 * the push reaches this Device from outside the app.
 */
package com.lanvozo.qbb.ui.activity;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lanvozo.qbb.Device;
import com.lanvozo.qbb.R;
import com.lanvozo.qbb.ui.activity.agreement.AgreementInfoActivity;
import com.lanvozo.qbb.ui.activity.consume.BuyPackageManagerActivity;
import com.lanvozo.qbb.ui.activity.stamp.MyStampActivity;
import com.lanvozo.qbb.ui.activity.main_message.MessageListActivity;
import com.lanvozo.qbb.ui.adapter.viewpager.ExperiencePagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Scanner;
import java.util.Set;

import cn.jpush.android.api.JPushInterface;
import mediastore.MediaStoreStandIn;
import server.StandInRunner;
import server.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen, messages and push, the experience guide and feedback with photos uploaded to
 * OSS, each from the start of the app against the stand-in server.
 */
@RunWith(StandInRunner.class)
public class HomeTest {

    /**
     * Every user made by the user helper stores the MD5 of this password, so signIn with the plain
     * text succeeds.
     */
    private static final String PASSWORD = "home1234";

    @Test
    public void homeShowsTheUsersCountsAndRecentFiles() {
        Device d = new Device();
        State st = d.server.state;
        // The last argument becomes defaultCa. Here both users get 1, and home still reports
        // 没有可用证书 because the SDK holds no certificate.
        State.User me = user(st, "13940000001", "张三", 1);
        State.User other = user(st, "13940000002", "李四", 1);
        me.signTimesLeft = 7;
        // other sends me a contract that is waiting on me. Its cntrtNo is kept to compare with the
        // extra passed to the detail screen.
        String waiting = contract(st, other, "租赁合同", me).cntrtNo;
        contract(st, me, "采购合同", other);
        // A draft with no signer must not appear on the home screen; the assertFalse below checks
        // this.
        contract(st, other, "别人的草稿", null).status = "draft";
        d.signIn(me.mobile, PASSWORD).waitFor("租赁合同");

        // One contract waits on me and one waits on the other user, so both counters read 1. The
        // draft counts toward neither.
        assertEquals("1", text(d, "my_sign_num"));
        assertEquals("1", text(d, "other_sign_num"));
        assertTrue(d.shows("采购合同") && d.shows("待我签署") && d.shows("待他人签署"));
        assertFalse(d.shows("别人的草稿"));
        // verified by the server, but the SDK holds no certificate yet
        assertTrue(d.shows("没有可用证书"));

        // not_certificate_avatar opens the drawer. After the idle, its header must show the real
        // name and the mobile in the form "(+86)13940000001".
        d.click("not_certificate_avatar").idleFor(1000);
        assertTrue(d.shows("张三") && d.shows("(+86)13940000001"));

        d.click("租赁合同").waitFor(AgreementInfoActivity.class);
        // Clicking the row starts AgreementInfoActivity with the contract number under the extra
        // cntrt_sn.
        assertEquals(waiting, d.top().getIntent().getStringExtra("cntrt_sn"));
    }

    @Test
    public void drawerItemsOpenTheirScreens() {
        Device d = new Device();
        State.User me = user(d.server.state, "13940000041", "周八", 1);
        d.signIn(me.mobile, PASSWORD).click("not_certificate_avatar").idleFor(500);
        // The first item's screen has no activity class in the list below, so it is recognized by
        // its empty text 暂无证书.
        d.click("first_item").waitFor("暂无证书");
        // screens[i] is the screen that items[i] opens, so the two arrays must stay the same
        // length and in the same order.
        Class<?>[] screens = {MyStampActivity.class, ContactsActivity.class, BuyPackageManagerActivity.class,
                SafeSetUpActivity.class, QuestFeedBackActivity.class};
        String[] items = {"second_item", "third_item", "fourth_item", "fifth_item", "sixth_item"};
        for (int i = 0; i < items.length; i++) {
            // asSubclass narrows Class<?> to an Activity class for waitFor. It throws
            // ClassCastException if an entry is not an Activity.
            d.click(items[i]).waitFor(screens[i].asSubclass(android.app.Activity.class));
            // Finishing the opened screen brings MainActivity back with its drawer, ready for the
            // next item's click.
            d.top().finish();
            d.waitFor(MainActivity.class);
        }
    }

    @Test
    public void noticeIsPushedListedUnreadAndReadOnOpening() throws Exception {
        Device d = new Device();
        State st = d.server.state;
        State.User me = user(st, "13940000011", "王五", 0);
        State.User sender = user(st, "13940000012", "赵六", 0);
        String cntrt = contract(st, sender, "借款合同", me).cntrtNo;
        d.signIn(me.mobile, PASSWORD);
        // the system grants the phone-state permission MainActivity asks for: the push id is sent
        d.top(MainActivity.class).onRequestPermissionsResult(10000, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        d.until(() -> JPushInterface.getRegistrationID(d.app).equals(me.registrationId), "the registration id");

        d.click("message").waitFor(MessageListActivity.class);
        // Before any reminder, the message list is empty and shows 暂无消息.
        d.waitFor("暂无消息").back();

        // The notice is sent through the server's HTTP endpoint, signed in as sender, so it
        // reaches me as a push and not through the UI.
        remind(d, sender, me, cntrt);
        NotificationManager nm = (NotificationManager) d.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification must be posted for the one reminder.
        d.until(() -> shadowOf(nm).size() == 1, "the push notification");
        String alert = "赵六提醒您签署合同《借款合同》";
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals(alert, shown.extras.getString(Notification.EXTRA_TEXT));
        // styled by the builder MyApp registers
        assertEquals(R.mipmap.qbb_logo2, shown.getSmallIcon().getResId());
        // FLAG_AUTO_CANCEL means the notification is removed when it is tapped.
        assertTrue((shown.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        assertTrue(ShadowLog.getLogsForTag("MyReceiver").stream().anyMatch(l -> l.msg.equals("message : " + alert)));
        // Sending the content intent does what a tap on the notification does. MyReceiver then
        // logs 用户点击打开了通知.
        shown.contentIntent.send();
        d.settle();
        assertTrue(ShadowLog.getLogsForTag("MyReceiver").stream().anyMatch(l -> l.msg.equals("用户点击打开了通知")));

        d.click("message").waitFor(MessageListActivity.class);
        d.waitFor(alert);
        // not_read_view is the unread dot, shown until the notice is opened.
        assertTrue(d.find("not_read_view").isShown());
        d.click(alert);
        d.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null, "the notice's detail");
        assertEquals(alert, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The newest notice on the server is the one remind created. Opening it must set its
        // status to 1.
        State.Notice n = st.notices.get(st.notices.size() - 1);
        d.until(() -> n.status == 1, "the notice read");
        RecyclerView list = (RecyclerView) d.find("message_list");
        // Row 0 is that notice. Its dot turns GONE once the read has been reported and the list
        // redrawn.
        d.until(() -> list.getChildAt(0).findViewById(R.id.not_read_view).getVisibility() == View.GONE, "the dot gone");
    }

    @Test
    public void guideWalksItsSixPages() {
        Device d = new Device();
        // This user has an empty real name and defaultCa 0, and home shows the unverified prompt
        // for them.
        State.User me = user(d.server.state, "13940000021", "", 0);
        d.signIn(me.mobile, PASSWORD).waitFor("未认证，点击进行实名认证");
        d.click("experience_imageview").waitFor(ExperienceActivity.class);
        ViewPager pager = (ViewPager) d.find("experience_viewpager");
        String[] steps = {"第一步", "第二步", "第三步", "第四步", "第五步", "第六步"};
        // On each of the six pages, the step text must start with that page's 第N步 label and next
        // moves one page on. Next on the last page returns to page 0, as the assert after the loop
        // checks.
        for (int page = 0; page < 6; page++) {
            assertEquals(page, pager.getCurrentItem());
            assertTrue(((TextView) current(pager).findViewById(R.id.step)).getText().toString().startsWith(steps[page]));
            current(pager).findViewById(R.id.next).performClick();
            d.settle();
        }
        assertEquals(0, pager.getCurrentItem());
        // cancel leaves the guide and returns to MainActivity.
        current(pager).findViewById(R.id.cancel).performClick();
        d.settle().waitFor(MainActivity.class);
    }

    @Test
    public void feedbackWithTwoPhotosUploadsBothAndPosts() throws Exception {
        Device d = new Device();
        State st = d.server.state;
        State.User me = user(st, "13940000031", "孙七", 0);
        // Registers MediaStoreStandIn under the MediaStore authority, so the inserts in photo and
        // the album's queries go to it.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        photo(d, "IMG_1.jpg", "photo one");
        photo(d, "IMG_2.jpg", "photo two");
        // Both storage permissions are granted before sign-in, so opening the album needs no
        // permission answer.
        shadowOf(d.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        d.signIn(me.mobile, PASSWORD);
        d.click("not_ver_avatar").idleFor(1000).click("sixth_item").waitFor(QuestFeedBackActivity.class);

        // The form checks the text first (请填写反馈信息) and then the pictures (请添加反馈图片). That is why
        // submit is tried empty, then with text only.
        d.click("提交").waitFor("请填写反馈信息");
        d.type("request_text", "签署后看不到合同").click("提交").waitFor("请添加反馈图片");

        d.click("camera_layout").waitFor(AlbumActivity.class);
        RecyclerView grid = (RecyclerView) d.find("recyclerview_album");
        assertEquals(2, grid.getAdapter().getItemCount());
        // Selecting cells 0 and 1 makes the confirm button read 确定(2/3): two pictures picked out
        // of at most three.
        grid.getChildAt(0).findViewById(R.id.is_selected).performClick();
        grid.getChildAt(1).findViewById(R.id.is_selected).performClick();
        d.settle().click("确定(2/3)").waitFor(QuestFeedBackActivity.class);
        // second_image is shown only once a second picture fills its slot.
        assertTrue(d.find("second_image").isShown());

        // On success the form returns to MainActivity and shows the toast 上传成功！.
        d.click("提交").waitFor(MainActivity.class);
        assertEquals("上传成功！", ShadowToast.getTextOfLatestToast());
        State.Feedback f = st.feedback.get(st.feedback.size() - 1);
        assertEquals(me.userSn, f.userSn);
        assertEquals("签署后看不到合同", f.text);
        // contents turns the stored blobs back into text, so an equal set shows both files' bytes
        // were uploaded, in either order.
        assertEquals(new HashSet<>(Arrays.asList("photo one", "photo two")), contents(st, f));
    }

    @Test
    public void feedbackSlotsFollowThePhotosAndEachIsUploadedOnce() throws Exception {
        Device d = new Device();
        State st = d.server.state;
        State.User me = user(st, "13940000051", "吴九", 0);
        // Sets up three gallery photos and opens the form with text typed.
        feedback(d, me);
        // Picking cells 0, 1 and 2 fills all three slots.
        pick(d, 0, 1, 2);
        // picked again, fewer: the slots of the ones no longer picked go
        pick(d, 0);
        assertTrue(d.find("first_image").isShown());
        assertFalse(d.top().findViewById(R.id.second_image_layout).isShown());
        assertFalse(d.top().findViewById(R.id.third_image_layout).isShown());

        pick(d, 0, 1, 2);
        // Two of the three slots are removed, leaving photo three as the only picture to upload.
        d.click("first_delete_icon").click("second_delete");
        d.click("提交").waitFor(MainActivity.class);
        State.Feedback f = st.feedback.get(st.feedback.size() - 1);
        assertEquals(1, f.imgs.size());
        assertEquals(Collections.singleton("photo three"), contents(st, f));
        // The OSS SDK logs one "Internal putObject Start" line per upload. A count of exactly one
        // shows that neither the earlier picks nor the removed slots were uploaded.
        assertEquals(1, ShadowLog.getLogsForTag("OSS-Android-SDK").stream()
                .filter(l -> l.msg.contains("Internal putObject Start")).count());
    }

    @Test
    public void feedbackSentAgainAfterAFailedUpload() throws Exception {
        Device d = new Device();
        State st = d.server.state;
        State.User me = user(st, "13940000061", "郑十", 0);
        feedback(d, me);
        pick(d, 0, 1);
        // the second picture is gone from the phone when the feedback is sent
        assertTrue(new File(new File(d.app.getExternalFilesDir(null), "DCIM"), "IMG_2.jpg").delete());
        // The size is kept so the failed submit can be shown to have posted no feedback.
        int sent = st.feedback.size();
        d.click("提交").waitFor("图片上传失败，请重新提交");
        assertEquals(sent, st.feedback.size());
        // These are the keys stored before the retry. Because the retry's keys must all be new,
        // photo one is uploaded again and no earlier upload is reused.
        Set<String> uploadedBefore = new HashSet<>(st.blobs.keySet());

        // The second pick swaps the missing picture for the third one.
        pick(d, 0, 2);
        d.click("提交").waitFor(MainActivity.class);
        State.Feedback f = st.feedback.get(st.feedback.size() - 1);
        assertEquals(2, f.imgs.size());
        assertTrue(Collections.disjoint(uploadedBefore, f.imgs));
        assertEquals(new HashSet<>(Arrays.asList("photo one", "photo three")), contents(st, f));
    }

    @Test
    public void startSignOffersThePhonesPickersOfDocumentsAndPictures() throws Exception {
        Device d = new Device();
        State.User me = user(d.server.state, "13940000071", "冯二", 1);
        d.signIn(me.mobile, PASSWORD);
        d.click("start_sign").allow();
        // After allow(), the newest entry in d.external is the intent the app sent out to open a
        // picker.
        Intent picker = d.external.get(d.external.size() - 1).intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // the phone's gallery, which picks images, is among the pickers offered
        IntentFilter gallery = new IntentFilter(Intent.ACTION_GET_CONTENT);
        gallery.addCategory(Intent.CATEGORY_OPENABLE);
        gallery.addDataType("image/*");
        // IntentFilter.match returns a negative code when the filter does not accept the intent. A
        // value of 0 or more means a gallery that handles ACTION_GET_CONTENT for openable images
        // matches. The content resolver resolves the intent's type, and "HomeTest" is only the log
        // tag.
        assertTrue(gallery.match(d.app.getContentResolver(), picker, true, "HomeTest") >= 0);
    }

    /** Three pictures in the gallery, then the feedback screen from the drawer. */
    private static Device feedback(Device d, State.User me) throws Exception {
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        photo(d, "IMG_1.jpg", "photo one");
        photo(d, "IMG_2.jpg", "photo two");
        photo(d, "IMG_3.jpg", "photo three");
        shadowOf(d.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        d.signIn(me.mobile, PASSWORD);
        d.click("not_ver_avatar").idleFor(1000).click("sixth_item").waitFor(QuestFeedBackActivity.class);
        // Returns the same Device with the request text typed, so callers can go on with pick and
        // submit.
        return d.type("request_text", "印章位置不对");
    }

    /** What the server stores under the feedback's picture keys. */
    private static Set<String> contents(State st, State.Feedback f) {
        Set<String> stored = new HashSet<>();
        for (String key : f.imgs) {
            // Blobs are decoded as UTF-8, the charset photo wrote them in, so each one gives back
            // its content string. A key missing from blobs would throw NullPointerException here.
            stored.add(new String(st.blobs.get(key), StandardCharsets.UTF_8));
        }
        return stored;
    }

    /** Picks these pictures of the album, in this order. */
    private static void pick(Device d, int... photos) {
        d.click("camera_layout").waitFor(AlbumActivity.class);
        RecyclerView grid = (RecyclerView) d.find("recyclerview_album");
        // The indexes are child positions in the grid, so they must be rows that are laid out.
        // They are clicked in the order given.
        for (int i : photos) {
            grid.getChildAt(i).findViewById(R.id.is_selected).performClick();
        }
        // The confirm label carries the count of picked photos, so it is built from photos.length:
        // pick(d, 0, 2) clicks 确定(2/3).
        d.settle().click("确定(" + photos.length + "/3)").waitFor(QuestFeedBackActivity.class);
    }

    private static State.User user(State st, String mobile, String name, int ca) {
        synchronized (st) {
            State.User u = st.newUser("+86", mobile, com.lanvozo.qbb.utils.MD5Utils.md5(PASSWORD));
            u.realName = name;
            // ca is stored as defaultCa. The lock is the same one that the other seeding helpers
            // take on the state.
            u.defaultCa = ca;
            return u;
        }
    }

    /** A contract the initiator sent, waiting for the signer (none: a draft). */
    private static State.Contract contract(State st, State.User initiator, String title, State.User signer) {
        synchronized (st) {
            State.Contract c = new State.Contract();
            // The contract gets a fresh key from State.newKey as its number, starts in status
            // signing, and gets at most one signer, with sequence 1.
            c.cntrtNo = State.newKey();
            c.initiatorSn = initiator.userSn;
            c.title = title;
            c.status = "signing";
            // With no signer, the signers list stays empty; the caller then marks the contract as
            // a draft.
            if (signer != null) {
                State.Signer s = new State.Signer();
                s.signerSn = signer.userSn;
                s.name = signer.realName;
                s.sequence = 1;
                c.signers.add(s);
            }
            // Contracts are stored by cntrtNo, the value the detail screen later receives as
            // cntrt_sn.
            st.contracts.put(c.cntrtNo, c);
            return c;
        }
    }

    private static String text(Device d, String id) {
        return ((TextView) d.find(id)).getText().toString();
    }

    private static View current(ViewPager pager) {
        return ((ExperiencePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    /** The sender reminds the signer of a contract, as AgreementInfoActivity does on the sender's phone. */
    private static void remind(Device d, State.User from, State.User to, String cntrt) throws IOException {
        String token;
        synchronized (d.server.state) {
            // The sender is logged in on the server directly to get a token for the auth-token
            // header, without a second Device.
            token = d.server.state.login(from);
        }
        HttpURLConnection c = (HttpURLConnection) new URL(d.server.address() + "qbb/user/notice/send").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("auth-token", token);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            // The form body carries the receiver's userSn, the contract number and the Model and
            // Jpush fields sent with reminders.
            out.write(("ReceiverSn=" + to.userSn + "&Model=6&Jpush=1&CntrtNo=" + cntrt).getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            // The \A delimiter makes the first token the whole response body. The call counts as
            // accepted only if the body contains "error":0.
            assertTrue(in.useDelimiter("\\A").next().contains("\"error\":0"));
        }
    }

    /** A picture in the phone's gallery: the file and its media-store row. */
    private static void photo(Device d, String name, String content) throws IOException {
        // Photos go under DCIM in the app's external files dir. The media-store row records this
        // path in DATA, so a file deleted later leaves a row whose file is gone.
        File f = new File(new File(d.app.getExternalFilesDir(null), "DCIM"), name);
        // mkdirs creates DCIM on the first photo; for later photos the folder already exists.
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            // The file's bytes are just the content text, which contents reads back after the
            // upload.
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media.DATA, f.getPath());
        v.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        v.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        d.app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
    }
}
