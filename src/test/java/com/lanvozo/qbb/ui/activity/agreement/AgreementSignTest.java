/*
 * Covers agreement signing through Device against the test server. The scenarios are: creating,
 * saving and sending a contract and signing it first; signing from the preview; signing by scanned
 * QR code; where a dragged stamp lands; the messages for having no usable stamp; the draft limit;
 * and the batch list. Most tests start from CertificateTest.applied, seed users, stamps and
 * contracts into the server's State, and drive the screens through PinInputActivity. Afterwards
 * they read back signers, status, lock and sign counts. The helpers work together: contract builds
 * a signing contract with a generated two-page PDF stored as a blob and signers numbered in order;
 * user reuses or creates a user by mobile; contact posts to the contacts endpoint; scan renders
 * text as a QR image that is picked in the scanner's album.
 */
package com.lanvozo.qbb.ui.activity.agreement;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.branerio.sdk.facesign.pin.PinInputActivity;
import com.github.barteksc.pdfviewer.PDFView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.gson.Gson;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lanvozo.qbb.Device;
import com.lanvozo.qbb.R;
import com.lanvozo.qbb.api.bean.agreement.WriteAgreementInfoBean;
import com.lanvozo.qbb.ui.activity.MainActivity;
import com.lanvozo.qbb.ui.activity.certificate.CertificateTest;
import com.lanvozo.qbb.utils.DensityUtil;
import com.lanvozo.qbb.utils.MD5Utils;
import com.lanvozo.qbb.view.SignatureView;
import com.yzq.zxinglibrary.android.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import server.StandInRunner;
import server.State;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Agreements: create and send one and sign it as its first signer, sign from the preview, sign by
 * scanning its QR code, the batch-sign list, and the checks signing rests on.
 */
@RunWith(StandInRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AgreementSignTest {

    /**
     * The password for users signed in through new Device().signIn in these tests.
     */
    private static final String PASSWORD = "sign1234";

    @Test
    public void createSaveDraftReopenSendAndSignAsFirstSigner() throws Exception {
        // The third argument, 135790, is the PIN typed into PinInputActivity further down.
        Device d = CertificateTest.applied("13967000001", "周一", "135790");
        State st = d.server.state;
        State.User a = st.usersByMobile.get("13967000001");
        State.User b = user(st, "13967000002", "吴二");
        // With three sign times left, the one sign in this test can be seen to use exactly one,
        // going from 3 to 2.
        a.signTimesLeft = 3;
        // b must be a contact of a to be listed on AddSignPeopleActivity.
        contact(d, a, b);
        // The bytes are kept to compare with the blob the server stores under the contract's
        // docKey.
        byte[] pdf = pdf(2);
        File file = new File(d.app.getFilesDir(), "采购合同.pdf");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(pdf);
        }

        d.click("start_sign");
        // Passes request code 10001 with both storage permissions granted, where 0 is
        // PERMISSION_GRANTED, as the system would report them.
        d.top(MainActivity.class).onRequestPermissionsResult(10001,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0, 0});
        // answer replies to the file picker with the file's URI, which leads to
        // WriteAgreementInfoActivity showing the file name.
        d.settle().answer(new Intent().setData(Uri.fromFile(file)));
        d.waitFor(WriteAgreementInfoActivity.class);
        d.waitFor("采购合同.pdf");
        d.click("title_layout").waitFor(InputTextActivity.class);
        d.type("text", "采购合同").click("提交").waitFor(WriteAgreementInfoActivity.class);
        // Trying to go next with no signers is refused with 请添加签署人.
        d.click("next").waitFor("请添加签署人");
        d.click("add_sign_people").waitFor(AddSignPeopleActivity.class);
        d.waitFor("吴二").click("吴二").click("determine").waitFor(WriteAgreementInfoActivity.class);
        // add_me adds the signed-in user as a signer. 保存草稿 saves the draft and returns home.
        d.click("add_me").click("保存草稿").waitFor(MainActivity.class);

        // The sixth file-manager tab lists the saved draft. Reopening it must restore the signer
        // and the file.
        d.click("file_manager_layout").click("sixth_layout_bg").waitFor("采购合同").click("采购合同");
        d.waitFor(WriteAgreementInfoActivity.class);
        d.waitFor("吴二").waitFor("采购合同.pdf");
        d.click("next").click("order");
        d.waitFor(SignAgreementActivity.class);
        assertEquals(2, ((PDFView) d.find("pdfView")).getPageCount());
        // Signing before every signer has a stamp on the page gives 请添加所有签署人签章. Tapping each name
        // places that signer's stamp.
        d.click("sign").waitFor("请添加所有签署人签章");
        d.click("吴二").click("周一");
        d.click("sign").waitFor("立即签署");

        // The contract number was made during sending, so the contract is found by its initiator
        // instead.
        State.Contract c = st.contracts.values().stream().filter(x -> x.initiatorSn == a.userSn).findFirst().get();
        assertArrayEquals(pdf, st.blobs.get(c.docKey));
        assertEquals("采购合同", c.title);
        // The stored order puts a first and b second. With inSequence 1, a signs first.
        assertEquals(Arrays.asList(a.userSn, b.userSn), Arrays.asList(c.signers.get(0).signerSn, c.signers.get(1).signerSn));
        assertEquals(1, c.inSequence);
        assertEquals("signing", c.status);
        // Each signer's position is JSON whose boxes include a PageIndex.
        assertTrue(c.signers.get(1).position.contains("\"PageIndex\""));

        d.click("立即签署").waitFor("确定签署").click("确定签署").waitFor(PinInputActivity.class);
        d.type("keyboard_view", "135790");
        d.click("tv_sure").waitFor(MainActivity.class);
        d.waitFor("签署成功");
        // Only the first signer is marked signed, one sign time is used (3 to 2), and no lockKey
        // is left on the contract.
        assertEquals(1, c.signers.get(0).signStatus);
        assertEquals(0, c.signers.get(1).signStatus);
        assertEquals(2, a.signTimesLeft);
        assertNull(c.lockKey);
    }

    @Test
    public void previewAndSignWithAVerifiedStamp() throws Exception {
        Device d = CertificateTest.applied("13967000011", "郑三", "246810");
        State st = d.server.state;
        State.User a = user(st, "13967000012", "王四");
        State.User b = st.usersByMobile.get("13967000011");
        b.signTimesLeft = 1;
        // a starts the contract and signs first, then b. a's row is marked signed, so the next
        // turn is b's.
        State.Contract c = contract(st, "租赁合同", 1, a, a, b);
        c.signers.get(0).signStatus = 1;
        // An unverified stamp of b's: it must not be offered. The stamp pager then has one page,
        // and the signed row's stampSn must not be this stamp.
        State.Stamp unverified = new State.Stamp();
        unverified.stpSn = st.nextSn();
        unverified.userSn = b.userSn;
        unverified.isVerified = 0;
        st.stamps.add(unverified);

        d.click("wait_for_me_layout").waitFor("租赁合同").click("租赁合同");
        d.waitFor(AgreementInfoActivity.class);
        d.click("see_agreement").waitFor(AgreementPreviewActivity.class);
        // The preview's tbsView holds the PDFView as its first child. The wait ends once both
        // pages have loaded.
        d.until(() -> ((PDFView) ((ViewGroup) d.find("tbsView")).getChildAt(0)).getPageCount() == 2, "the file's two pages");
        d.click("sign").waitFor("确定签署");
        assertEquals(1, ((ViewPager) d.find("stamp_viewpager")).getAdapter().getCount());
        d.click("确定签署").waitFor(PinInputActivity.class);
        d.type("keyboard_view", "246810");
        d.click("tv_sure").waitFor(MainActivity.class);
        d.waitFor("签署成功");
        // b was the last signer, so the contract becomes finish and is listed under the third
        // file-manager tab.
        assertEquals("finish", c.status);
        assertTrue(c.signers.get(1).stampSn != unverified.stpSn);
        d.click("file_manager_layout").click("third_layout_bg").waitFor("租赁合同");
    }

    @Test
    public void scanToSignOnlyInTurnAndUnlocked() throws Exception {
        Device d = CertificateTest.applied("13967000021", "冯五", "112233");
        shadowOf(d.app).grantPermissions(Manifest.permission.CAMERA);
        State st = d.server.state;
        State.User a = user(st, "13967000022", "陈六");
        State.User b = st.usersByMobile.get("13967000021");
        b.signTimesLeft = 2;
        State.Stamp stamp = new State.Stamp();
        stamp.stpSn = st.nextSn();
        stamp.userSn = b.userSn;
        st.stamps.add(stamp);
        // notMyTurn keeps signers in order with a unsigned, so b's scan is refused. c has
        // inSequence 0, so b may sign it at any point.
        State.Contract notMyTurn = contract(st, "顺序合同", 1, a, a, b);
        State.Contract c = contract(st, "扫码合同", 0, a, a, b);
        // A lock held by a for another minute makes a scan report 该合同正在签署中. Setting lockUntil in
        // the past lets the next scan go on to the PIN.
        c.lockKey = "a-signing";
        c.lockHolder = a.userSn;
        c.lockUntil = System.currentTimeMillis() + 60000;

        scan(d, notMyTurn, stamp).waitFor("不是当前顺序签署人");
        scan(d, c, stamp).waitFor("该合同正在签署中");
        c.lockUntil = System.currentTimeMillis() - 1;
        scan(d, c, stamp).waitFor(PinInputActivity.class);
        d.type("keyboard_view", "112233");
        d.click("tv_sure").waitFor(MainActivity.class);
        d.waitFor("签署成功");
        // b's row on c is signed with the scanned stamp, notMyTurn is untouched, and b's sign
        // times go from 2 to 1.
        assertEquals(1, c.signers.get(1).signStatus);
        assertEquals(stamp.stpSn, c.signers.get(1).stampSn);
        assertEquals(0, notMyTurn.signers.get(1).signStatus);
        assertEquals(1, b.signTimesLeft);
    }

    @Test
    public void scanningAWebLinkSaysTheCodeIsInvalid() throws Exception {
        Device d = new Device().signIn("13967000041", PASSWORD);
        shadowOf(d.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        // A web link in place of the contract JSON returns to home with the toast 无效的二维码.
        scan(d, "https://www.example.com/").waitFor(MainActivity.class);
        d.until(() -> "无效的二维码".equals(ShadowToast.getTextOfLatestToast()), "the invalid-code toast");
    }

    @Test
    public void fullDraftBoxStopsANewAgreement() {
        // The server's state is seeded before any Device exists, through StandInRunner.server().
        State st = StandInRunner.server().state;
        State.User u;
        synchronized (st) {
            u = st.newUser("+86", "13967000031", MD5Utils.md5(PASSWORD));
        }
        // With eleven drafts for this user, start_sign stops with 草稿箱已满 instead of opening the
        // picker.
        for (int i = 0; i < 11; i++) {
            contract(st, "草稿" + i, 0, u).status = "draft";
        }
        Device d = new Device().signIn("13967000031", PASSWORD);
        d.click("start_sign").waitFor("草稿箱已满");
    }

    /** A stamp dragged on the page reports its own box; signing with no verified stamp says so. */
    @Test
    public void draggedStampReportsItsBoxAndNoVerifiedStampIsSaid() throws Exception {
        Device d = new Device().signIn("13967000041", PASSWORD);
        State st = d.server.state;
        State.User a = st.usersByMobile.get("13967000041");
        State.Contract c;
        synchronized (st) {
            a.realName = "钱九";
            c = contract(st, "位置合同", 0, a, a);
            c.status = "draft";
            unverifiedStamp(st, a);
        }
        File file = new File(d.app.getFilesDir(), "位置合同.pdf");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(pdf(2));
        }
        // Builds the signer extra from JSON with the fields signer_sn and signer_name, the same
        // bean the write-agreement screen passes on.
        WriteAgreementInfoBean.DataBean signer = new Gson().fromJson("{\"signer_sn\":" + a.userSn + ",\"signer_name\":\"钱九\"}",
                WriteAgreementInfoBean.DataBean.class);
        // Opens SignAgreementActivity directly with the file path, the one signer, the contract
        // number and is_order 0, skipping the screens before it.
        d.top().startActivity(new Intent(d.app, SignAgreementActivity.class).putExtra("file_path", file.getPath())
                .putExtra("contacts_selected", new ArrayList<>(Arrays.asList(signer))).putExtra("cntrt_no", c.cntrtNo).putExtra("is_order", 0));
        d.waitFor(SignAgreementActivity.class);
        d.click("钱九");
        // Child 1 of parent_layout is the stamp view placed by tapping 钱九.
        SignatureView stamp = (SignatureView) ((ViewGroup) d.find("parent_layout")).getChildAt(1);
        drag(stamp, 60);
        d.settle();
        PDFView pdf = (PDFView) d.find("pdfView");
        // This is the screen y of the bottom of the stamp's page: the scroll offset, plus page
        // index times (page height plus a 10 dp gap), plus one page height. For example, offset
        // -100, page 1, height 800 and a 20 px gap give -100 + 820 + 800 = 1520.
        float pageBottom = pdf.getCurrentYOffset() + stamp.getPage() * (pdf.getOptimalPageHeight() + DensityUtil.dip2px(10))
                + pdf.getOptimalPageHeight();
        // The stamp image's bottom on screen is the view's y plus the image's bottom scaled by the
        // view's scaleY.
        float stampBottom = stamp.getY() + stamp.findViewById(R.id.stamp_imageview).getBottom() * stamp.getScaleY();

        d.click("sign").waitFor("立即签署");
        Map<?, ?> box = (Map<?, ?>) new Gson().fromJson(c.signers.get(0).position, List.class).get(0);
        // LbY must equal the distance from the page bottom up to the stamp's bottom, to within
        // half a pixel.
        assertEquals(pageBottom - stampBottom, ((Number) box.get("LbY")).floatValue(), 0.5f);
        // The user's only stamp is unverified, so confirming the sign ends at 暂无可用印章.
        d.click("立即签署").click("确定签署").waitFor("暂无可用印章");
    }

    @Test
    public void previewSignWithNoVerifiedStampIsSaid() {
        Device d = new Device().signIn("13967000051", PASSWORD);
        State st = d.server.state;
        State.Contract c;
        synchronized (st) {
            State.User b = st.usersByMobile.get("13967000051");
            c = contract(st, "无章合同", 0, user(st, "13967000052", "孙十"), b);
            unverifiedStamp(st, b);
        }
        // Opens the preview directly with agreement 6, the contract number, and the docKey as
        // file_name.
        d.top().startActivity(new Intent(d.app, AgreementPreviewActivity.class).putExtra("agreement", 6)
                .putExtra("cntrt_no", c.cntrtNo).putExtra("file_name", c.docKey));
        d.waitFor(AgreementPreviewActivity.class);
        d.click("sign").click("确定签署").waitFor("暂无可用印章");
    }

    @Test
    public void batchSignListSelectsAll() {
        // The batch-sign list opens with no sign-in and shows ten items, and 全选 checks and
        // unchecks them as a group.
        Device d = new Device().start(MultipleFilesSignActivity.class);
        RecyclerView list = (RecyclerView) d.find("agreement_list");
        assertEquals(10, list.getAdapter().getItemCount());
        d.click("全选").waitFor("取消全选");
        assertTrue(((RadioButton) list.getChildAt(0).findViewById(R.id.item_selected_state)).isChecked());
        d.click("取消全选").waitFor("全选");
        assertFalse(((RadioButton) list.getChildAt(0).findViewById(R.id.item_selected_state)).isChecked());
    }

    /** Scans the contract's QR code (a picture picked in the scanner) from the home screen. */
    private static Device scan(Device d, State.Contract c, State.Stamp stamp) throws Exception {
        // The QR text is JSON with CntrtNo and StampSn. The stamp number is written as a quoted
        // string.
        return scan(d, "{\"CntrtNo\":\"" + c.cntrtNo + "\",\"StampSn\":\"" + stamp.stpSn + "\"}");
    }

    /** Scans a QR code holding the text from the home screen. */
    private static Device scan(Device d, String text) throws Exception {
        // Encodes the text as a 240 by 240 QR matrix. Set modules are painted black (0) and all
        // others white (0xFFFFFF); BitMatrix.get takes x first, then y.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage img = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        // The image is written as qr.png in the cache dir. 相册 in the scanner opens a picker, and
        // answer hands it that file.
        File png = new File(d.app.getCacheDir(), "qr.png");
        ImageIO.write(img, "png", png);
        d.click("scan").waitFor(CaptureActivity.class);
        d.click("相册").answer(new Intent().setData(Uri.fromFile(png)));
        return d;
    }

    /** The user's default stamp, not verified: the user has no stamp to sign with. */
    private static void unverifiedStamp(State st, State.User u) {
        State.Stamp p = new State.Stamp();
        p.stpSn = st.nextSn();
        p.userSn = u.userSn;
        p.remark = "默认图章";
        // A stamp with remark 默认图章 and isVerified 0 is the user's only stamp, so signing has none
        // to use.
        p.isVerified = 0;
        st.stamps.add(p);
    }

    /** A finger on the stamp moves down by dy and lifts. */
    private static void drag(View v, float dy) {
        // All three events share the down time t and come 50 ms apart. x stays at 100, so only y
        // moves, from 300 to 360 when dy is 60, in the view's own coordinates.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 300 + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 300 + dy, 0));
    }

    /** A contract being signed, with a two-page PDF; signers in the order given. */
    static State.Contract contract(State st, String title, int inSequence, State.User initiator, State.User... signers) {
        synchronized (st) {
            State.Contract c = new State.Contract();
            // The number is "T" plus the next serial. The docKey is a fresh key ending in .pdf,
            // and its blob is a two-page PDF.
            c.cntrtNo = "T" + st.nextSn();
            c.initiatorSn = initiator.userSn;
            c.title = title;
            c.docKey = State.newKey() + ".pdf";
            st.blobs.put(c.docKey, pdf(2));
            c.inSequence = inSequence;
            c.status = "signing";
            for (State.User u : signers) {
                State.Signer g = new State.Signer();
                g.signerSn = u.userSn;
                g.name = u.realName;
                // Signers are numbered by position from 1: the first signer gets sequence 1, the
                // second gets 2.
                g.sequence = c.signers.size() + 1;
                c.signers.add(g);
            }
            st.contracts.put(c.cntrtNo, c);
            return c;
        }
    }

    static State.User user(State st, String mobile, String name) {
        synchronized (st) {
            // An existing user with this mobile is returned as it is, and the name is ignored. A
            // new user gets the stored password "x" and this name.
            State.User u = st.usersByMobile.get(mobile);
            if (u == null) {
                u = st.newUser("+86", mobile, "x");
                u.realName = name;
            }
            return u;
        }
    }

    /** Adds the contact on the server, as the add-contacts screen does. */
    static void contact(Device d, State.User owner, State.User other) throws IOException {
        // owner.token must already be set by a sign-in. The response is closed without being read.
        new OkHttpClient().newCall(new Request.Builder().url(d.server.address() + "qbb/user/account/contacts/add")
                .header("auth-token", owner.token)
                .post(new FormBody.Builder().add("mobile", other.mobile).build()).build()).execute().close();
    }

    /** A PDF of blank A4 pages, the size kept on the page tree. */
    public static byte[] pdf(int pages) {
        StringBuilder kids = new StringBuilder();
        StringBuilder objs = new StringBuilder();
        // Page objects are numbered from 3, after the catalog (1) and the page tree (2). For pages
        // = 2, kids is "3 0 R 4 0 R " and objs defines objects 3 and 4, each with parent 2.
        for (int i = 0; i < pages; i++) {
            kids.append(3 + i).append(" 0 R ");
            objs.append(3 + i).append(" 0 obj << /Type /Page /Parent 2 0 R >> endobj\n");
        }
        // The MediaBox of 595 by 842 points is set once on the page tree, and each page takes it
        // from its parent. ISO-8859-1 writes one byte per character.
        return ("%PDF-1.4\n1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n2 0 obj << /Type /Pages /Kids [" + kids
                + "] /Count " + pages + " /MediaBox [0 0 595 842] >> endobj\n" + objs
                + "trailer << /Root 1 0 R >>\n%%EOF\n").getBytes(StandardCharsets.ISO_8859_1);
    }
}
