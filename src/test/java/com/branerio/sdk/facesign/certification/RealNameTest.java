/*
 * Drives the app on a Robolectric device through the real-name check. Each test signs in a user,
 * feeds camera frames from CameraFeed to the card and face screens, and then asserts on the screen
 * shown, the toasts and the server's user record in d.server.state. The helpers wrap the repeated
 * steps: home signs in with camera permission, front and back take the two card pictures and
 * return to the upload screen, and face pushes a given number of frames into the face-check
 * camera. Fixed idle times follow the delays of the picture screens, so a change to those delays
 * means a change to these idles.
 */
package com.branerio.sdk.facesign.certification;

import android.Manifest;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branerio.sdk.facesign.R;
import com.branerio.sdk.facesign.pin.PinSMSActivity;
import com.branerio.sdk.facesign.pin.PinSettingActivity;
import com.branerio.sdk.facesign.utils.KeyManager;
import com.drabetec.activity.CameraFeed;
import com.drabetec.bean.CollectInfoInstance;
import com.drabetec.view.CameraView;
import com.lanvozo.qbb.Device;
import com.lanvozo.qbb.ui.activity.certificate.CertificateDetailActivity;
import com.lanvozo.qbb.ui.activity.certificate.CertificateManagerActivity;
import com.lanvozo.qbb.ui.activity.certificate.CertificateTest;
import com.webank.wbcloudfaceverify2.tools.WbCloudFaceVerifySdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;

import server.StandInRunner;
import server.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The real-name check of the certificate application: ID-card pictures taken
 * on the camera's frames (the front by the automatic check), OCR, confirmation, the face check,
 * then the certificate flow; pictures that do not qualify, a failed face check; resetting the
 * signing PIN after a face check.
 */
@RunWith(StandInRunner.class)
public class RealNameTest {

    /**
     * The ID number every test uses; the first test checks that it comes back unchanged from the
     * card pictures and ends up in the server record.
     */
    private static final String ID = "11010519491231002X";

    @Test
    public void applyForCertificateWithIdCardPicturesAndFaceCheck() throws Exception {
        Device d = home("13973000001");
        d.click("not_ver_layout").waitFor(PictureUploadActivity.class);
        // The second argument of card is true for the front the automatic check accepts and false
        // for the one it rejects in the next test.
        front(d, CameraFeed.card(CameraFeed.front("王五", ID), true));
        back(d, CameraFeed.card(CameraFeed.back(), false));
        d.click("bt_next").waitFor(InputConfirmActivity.class);
        assertEquals("王五", ((TextView) d.find("et_name")).getText().toString());
        assertEquals(ID, ((TextView) d.find("et_identity")).getText().toString());

        // Confirming opens a dialog whose 确定 button starts the face check.
        d.click("confirm_btn").click("确定");
        // Three frames of a person, after which the flow reaches PinSMSActivity.
        face(d, CameraFeed.person(0, 0, false), 3);
        d.waitFor(PinSMSActivity.class);
        State.User u = d.server.state.usersByMobile.get("13973000001");
        assertTrue(u.certified);
        assertEquals("王五", u.realName);
        assertEquals(ID, u.idCard);
    }

    @Test
    public void cardPicturesThatDoNotQualify() throws Exception {
        Device d = home("13973000002");
        d.click("not_ver_layout").waitFor(PictureUploadActivity.class);
        d.click("rl_fron").waitFor(TackPictureActivity.class);
        CameraView camera = (CameraView) d.find("camera_view");
        CameraFeed.surface(camera);
        // The same front without the flag is held for 700 ms, long enough for a qualifying card,
        // yet the screen stays open and no front id is collected.
        BufferedImage faceless = CameraFeed.card(CameraFeed.front("王五", ID), false);
        CameraFeed.hold(d, camera, faceless);
        d.idleFor(700);
        assertTrue(d.top() instanceof TackPictureActivity);
        assertNull(CollectInfoInstance.getInstance().getFrontId());
        d.click("iv_back").waitFor(PictureUploadActivity.class);

        // A front given as the back is refused with a dialog, and going on without valid pictures
        // shows the tip and stays on the upload screen.
        back(d, CameraFeed.card(CameraFeed.front("王五", ID), true));
        assertTrue(d.shows("请上传正确的身份证国徽面"));
        d.click("确定").click("bt_next");
        assertTrue(d.shows(d.app.getString(R.string.tip_shoot_idcard)));
        assertTrue(d.top() instanceof PictureUploadActivity);
    }

    @Test
    public void failedFaceCheckLeavesTheUserUnchecked() {
        Device d = home("13973000003");
        // With a name and ID already on record, the click goes straight to the face check and
        // skips the card pictures.
        State.User u = d.server.state.usersByMobile.get("13973000003");
        u.realName = "赵六";
        u.idCard = ID;
        d.click("not_ver_layout");
        // Twenty frames of a scene with no person in it.
        face(d, CameraFeed.scene(30), 20);
        d.waitFor("人脸核验未通过：未检测到活体人脸");
        assertFalse(u.certified);
    }

    /** The face SDK cannot start without the camera: the caller hears of it once. */
    @Test
    public void faceCheckWithoutCameraFailsOnce() {
        // Unlike home, this test never grants the camera permission; only the latest toast is
        // checked.
        CameraFeed.install();
        Device d = new Device().signIn("13973000005", "rn123456");
        State.User u = d.server.state.usersByMobile.get("13973000005");
        u.realName = "赵六";
        u.idCard = ID;
        d.click("not_ver_layout").settle();
        assertEquals("没有相机权限", ShadowToast.getTextOfLatestToast());
        assertFalse(u.certified);
    }

    @Test
    public void resetPinAfterFaceCheck() {
        CameraFeed.install();
        // applied gives a user who already holds a certificate with PIN 135790; the camera is
        // granted afterwards.
        Device d = CertificateTest.applied("13973000004", "孙七", "135790");
        shadowOf(d.app).grantPermissions(Manifest.permission.CAMERA);
        State.User u = d.server.state.usersByMobile.get("13973000004");
        // Keeping the old certificate id lets the test wait for the server to issue a new one.
        String oldCert = u.certUuid;
        d.click("user_avatar").click("first_item").waitFor(CertificateManagerActivity.class);
        d.click("个人签名证书").waitFor(CertificateDetailActivity.class);
        d.click("forget_sign_pwd");
        face(d, CameraFeed.person(0, 0, false), 2);
        d.waitFor(PinSettingActivity.class);
        d.type("keyboard_view", "246813");
        d.waitFor("请再次输入PIN码");
        d.type("keyboard_view", "246813");
        d.until(() -> !oldCert.equals(u.certUuid), "the new certificate");
        // The new key opens with the new PIN and no longer with the old one.
        assertTrue(new KeyManager().verifyKey(d.app, u.certUuid, "246813"));
        assertFalse(new KeyManager().verifyKey(d.app, u.certUuid, "135790"));
    }

    /** A signed-in user on the home screen, who lets the app use the camera. */
    private static Device home(String mobile) {
        CameraFeed.install();
        Device d = new Device();
        shadowOf(d.app).grantPermissions(Manifest.permission.CAMERA);
        return d.signIn(mobile, "rn123456");
    }

    /** Holds the card's front before the camera until the automatic check takes it. */
    private static void front(Device d, BufferedImage card) throws Exception {
        d.click("rl_fron").waitFor(TackPictureActivity.class);
        CameraView camera = (CameraView) d.find("camera_view");
        CameraFeed.surface(camera);
        CameraFeed.hold(d, camera, card);
        d.idleFor(700); // the shutter sound, then the success colour for 300 ms
        d.waitFor(PictureUploadActivity.class);
    }

    /** Shows the card's back to the camera and takes it by hand; it is read 400 ms later. */
    private static void back(Device d, BufferedImage card) {
        d.click("rl_back").waitFor(TackPictureActivity.class);
        CameraView camera = (CameraView) d.find("camera_view");
        CameraFeed.surface(camera);
        CameraFeed.idFrame(d, camera, card);
        // The 300 ms idle lets the capture run before the screen closes; the 500 ms after the
        // return covers the 400 ms read.
        d.click("iv_take").idleFor(300);
        d.waitFor(PictureUploadActivity.class);
        d.idleFor(500);
    }

    /** The face check's screen gets the frames. */
    private static void face(Device d, BufferedImage picture, int frames) {
        WbCloudFaceVerifySdk.FaceVerifyActivity screen = d.waitFor(WbCloudFaceVerifySdk.FaceVerifyActivity.class);
        // The face screen's camera is the first child of its content view.
        CameraView camera = (CameraView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        CameraFeed.surface(camera);
        for (int i = 0; i < frames; i++) {
            CameraFeed.frame(camera, picture);
        }
        d.settle();
    }
}
