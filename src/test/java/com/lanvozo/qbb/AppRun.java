package com.lanvozo.qbb;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import com.branerio.sdk.facesign.Demo;
import com.branerio.sdk.facesign.GdcaMainActivity;
import com.drabetec.activity.CameraFeed;
import com.drabetec.view.CameraView;
import android.support.v4.view.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.eid.sim.SimEidCard;
import mediastore.MediaStoreStandIn;
import server.EidApi;
import server.StandInRunner;
import server.State;

/**
 * The start command (run.sh): the app on a phone stand-in. It starts the app from its launcher
 * against the stand-in server, then taps through the steps given in -Dsteps (';'-separated), and
 * after each step prints the screen's texts and saves a PNG of it under target/screens/.
 * Steps: click:ID|TEXT  long:ID|TEXT  type:ID=TEXT (a field, or an on-screen keyboard's keys)  enter:ID (the
 * keyboard's Enter in a field)  open:CLASS (starts a screen by its class name)  swipe:ID (next page)  back  wait:MS  await:TEXT  answer:URI (hands a
 * picked file/picture to the screen that asked another app for it)  allow (grants what the app
 * asks for)  photo:NAME (a picture taken with the phone, in its media store)  camera:card:NAME/ID|back|
 * face|nobody|mouth|shake (what the screen's camera sees)  card:NAME/ID_NUMBER (holds an
 * activated eID card of that holder, PIN 123456, to the phone, which has NFC)  push:PATH (a file of
 * this machine into the phone's shared storage, as adb push PATH /sdcard/ does)  tap:X,Y (touches the
 * screen at that point of its PNG)  launch (closes the screens still open and starts the app again
 * from its launcher, keeping what it has stored). In a typed TEXT,
 * ${sms:MOBILE} stands for the last SMS code the stand-in server sent to MOBILE (a user reads it in
 * its log), ${captcha} for the code the captcha image on the screen shows, ${voucher:MOBILE} for the
 * SDK voucher of the user with that phone (the SDK demo's account).
 */
@RunWith(StandInRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = NfcPhone.class)
public class AppRun {

    private static final Set<CameraView> surfaced = new HashSet<>();
    private static final Pattern CODE = Pattern.compile("\\$\\{(sms:([^}]*)|voucher:([^}]*)|captcha)}");

    /** The phone's media store and cameras. */
    @Before
    public void phone() {
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        CameraFeed.install();
    }

    @Test
    public void run() throws Exception {
        steps(new Device().launch());
    }

    /**
     * The SDK's demo, a program of its own (run.sh --demo): its application, then its first
     * screen. Its partner signs without a PIN once the user has agreed to the free-PIN agreement.
     */
    @Test
    @Config(application = Demo.class)
    public void demo() throws Exception {
        Device d = new Device();
        d.server.state.checkPinProtocol = "1";
        steps(d.start(GdcaMainActivity.class));
    }

    private static void steps(Device d) throws Exception {
        int n = 0;
        show(d, n++, "start");
        for (String step : System.getProperty("steps", "").split(";")) {
            step = step.trim();
            if (step.isEmpty()) {
                continue;
            }
            String verb = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
            String arg = step.substring(verb.length()).replaceFirst("^:", "");
            switch (verb) {
                case "click":
                    d.click(arg);
                    break;
                case "long":
                    d.longClick(arg);
                    break;
                case "type":
                    d.type(arg.substring(0, arg.indexOf('=')), codes(d, arg.substring(arg.indexOf('=') + 1)));
                    break;
                case "enter":
                    d.enter(arg);
                    break;
                case "open":
                    open(d, arg);
                    break;
                case "allow":
                    d.allow();
                    break;
                case "camera":
                    camera(d, arg);
                    break;
                case "photo":
                    photo(d, arg);
                    break;
                case "swipe":
                    ViewPager pager = (ViewPager) d.find(arg);
                    pager.setCurrentItem(pager.getCurrentItem() + 1);
                    d.settle();
                    break;
                case "tap":
                    d.tap(Integer.parseInt(arg.split(",")[0].trim()), Integer.parseInt(arg.split(",")[1].trim()));
                    break;
                case "launch":
                    d.close().launch();
                    break;
                case "back":
                    d.back();
                    break;
                case "wait":
                    d.idleFor(Long.parseLong(arg));
                    break;
                case "await":
                    d.waitFor(arg);
                    break;
                case "push":
                    Files.copy(Paths.get(arg), new File(Environment.getExternalStorageDirectory(), new File(arg).getName()).toPath(),
                            StandardCopyOption.REPLACE_EXISTING);
                    break;
                case "answer":
                    d.answer(new Intent().setData(Uri.parse(arg)));
                    break;
                case "card":
                    SimEidCard card = new SimEidCard(true, "123456");
                    card.activate(EidApi.issue(card.getPublicKey(), arg.split("/")[0], arg.split("/")[1]));
                    NfcPhone.present(d, card);
                    break;
                default:
                    throw new IllegalArgumentException("unknown step " + step);
            }
            show(d, n++, step);
        }
    }

    /**
     * What the screen's camera sees: an ID card's front (card:NAME/ID, held for two seconds), its
     * back, a face, nobody, a mouth opening, a head shaking.
     */
    private static void camera(Device d, String scene) throws Exception {
        CameraView view = cameraView(d.top().getWindow().getDecorView());
        if (view == null) {
            throw new AssertionError("no camera on this screen\n" + d.texts());
        }
        if (surfaced.add(view)) {
            CameraFeed.surface(view);
        }
        switch (scene) {
            case "back":
                CameraFeed.idFrame(d, view, CameraFeed.card(CameraFeed.back(), false));
                break;
            case "face":
            case "nobody":
                for (int i = 0; i < 3; i++) {
                    CameraFeed.frame(view, scene.equals("face") ? CameraFeed.person(0, 0, false) : CameraFeed.scene(30));
                }
                break;
            case "mouth":
                CameraFeed.frame(view, CameraFeed.person(0, 0, true));
                CameraFeed.frame(view, CameraFeed.person(0, 0, false));
                break;
            case "shake":
                CameraFeed.frame(view, CameraFeed.person(-40, 0, false));
                CameraFeed.frame(view, CameraFeed.person(40, 0, false));
                break;
            default:
                String[] holder = scene.replaceFirst("^card:", "").split("/");
                CameraFeed.hold(d, view, CameraFeed.card(CameraFeed.front(holder[0], holder[1]), true));
        }
        d.settle();
    }

    private static CameraView cameraView(View v) {
        if (v instanceof CameraView) {
            return (CameraView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                CameraView c = cameraView(((ViewGroup) v).getChildAt(i));
                if (c != null) {
                    return c;
                }
            }
        }
        return null;
    }

    /** A picture taken with the phone: a JPEG in the media store. */
    private static void photo(Device d, String name) throws Exception {
        File f = new File(new File(d.app.getExternalFilesDir(null), "DCIM"), name);
        f.getParentFile().mkdirs();
        Bitmap b = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.rgb(0x2F, 0x6F, 0xE4));
        Paint p = new Paint();
        p.setColor(Color.WHITE);
        p.setTextSize(32);
        c.drawText(name, 20, 130, p);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media.DATA, f.getPath());
        v.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        v.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        d.app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
    }

    /** Starts one of the app's screens by its class name (or its simple name), as `am start -n` does. */
    private static void open(Device d, String name) throws Exception {
        for (ActivityInfo a : d.app.getPackageManager().getPackageInfo(d.app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
            if (a.name.equals(name) || a.name.endsWith("." + name)) {
                d.start(Class.forName(a.name).asSubclass(Activity.class));
                return;
            }
        }
        throw new IllegalArgumentException("no screen " + name);
    }

    /**
     * What the user reads: an SMS code in the server's log, the captcha image on the screen, or the
     * voucher the SDK partner's back end (the stand-in server) gives its user with that phone.
     */
    private static String codes(Device d, String text) {
        Matcher m = CODE.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(sb, m.group(2) != null ? d.server.state.lastSms.get(m.group(2))
                    : m.group(3) != null ? voucher(d.server.state, m.group(3))
                    : d.server.state.captchas.get(d.app.getSharedPreferences("image_code_key", 0).getString("image_code_key", "")));
        }
        return m.appendTail(sb).toString();
    }

    private static String voucher(State st, String mobile) {
        synchronized (st) {
            State.User u = st.usersByMobile.get(mobile);
            return st.voucherOf(u != null ? u : st.newUser("+86", mobile, null));
        }
    }

    private static void show(Device d, int n, String step) throws Exception {
        File png = new File("target/screens", String.format("%02d.png", n));
        d.screenshot(png);
        System.out.println("=== " + step + " -> " + png + "\n" + d.texts());
    }
}
