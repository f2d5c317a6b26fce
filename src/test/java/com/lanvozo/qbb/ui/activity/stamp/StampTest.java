/*
 * Checks the stamps screen of a certified user against the server's State: the list, adding a
 * picture from the album, choosing a default, deleting, and the limit of ten stamps. certifiedUser
 * marks the user certified in State before signing in, since only then does the drawer offer the
 * stamps. addStampFromAlbum writes a red 40×40 PNG, registers it with a media store provider and
 * picks it in the album, returning the file bytes so the test can compare them with the blob the
 * server stored. stamps and rows read the same list from the server side and the screen side.
 */
package com.lanvozo.qbb.ui.activity.stamp;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.lanvozo.qbb.Device;
import com.lanvozo.qbb.R;
import com.lanvozo.qbb.ui.activity.AlbumActivity;
import com.lanvozo.qbb.ui.activity.HomeTest;
import com.lanvozo.qbb.utils.MD5Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import mediastore.MediaStoreStandIn;
import server.StandInRunner;
import server.State;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(StandInRunner.class)
public class StampTest {

    /** Signs in a user who holds a certificate (the drawer opens the stamps only then). */
    private static Device certifiedUser(String mobile) {
        // The user's fields are set under the State lock before signIn, so the app sees a
        // certified user from its first request.
        Device d = new Device();
        synchronized (d.server.state) {
            State.User u = d.server.state.newUser("+86", mobile, MD5Utils.md5("abc123"));
            u.realName = "Lee";
            u.defaultCa = 1;
            u.certified = true;
        }
        return d.signIn(mobile, "abc123");
    }

    private static List<State.Stamp> stamps(Device d, String mobile) {
        List<State.Stamp> list = new ArrayList<>();
        synchronized (d.server.state) {
            for (State.Stamp p : d.server.state.stamps) {
                // Matches on the userSn of the user registered under this mobile.
                if (p.userSn == d.server.state.usersByMobile.get(mobile).userSn) {
                    list.add(p);
                }
            }
        }
        return list;
    }

    /** Puts a picture in the media store and adds it as a stamp through the album. */
    private static byte[] addStampFromAlbum(Device d) throws Exception {
        File png = new File(d.app.getFilesDir(), "seal.png");
        Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(png)) {
            // Quality 100 is passed, though PNG compression keeps every pixel anyway.
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Registers MediaStoreStandIn under MediaStore.AUTHORITY, so the insert below and the
        // album's own query reach the same provider.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media.DATA, png.getPath());
        v.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        d.app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        d.click("添加").waitFor(AlbumActivity.class);
        // Selecting one picture changes the confirm label to "确定(1/3)", which is the text clicked.
        d.click("is_selected").click("确定(1/3)").waitFor(MyStampActivity.class);
        return java.nio.file.Files.readAllBytes(png.toPath());
    }

    private static RecyclerView list(Device d) {
        return (RecyclerView) d.find("stamp_list");
    }

    private static int rows(Device d) {
        RecyclerView l = list(d);
        // -1 tells "no adapter yet" apart from an empty list, so a wait for a count cannot pass
        // before loading.
        return l.getAdapter() == null ? -1 : l.getAdapter().getItemCount();
    }

    @Test
    public void stamps_listAddSetDefaultDelete() throws Exception {
        String mobile = "13970000001";
        Device d = certifiedUser(mobile);
        d.click("not_certificate_avatar").idleFor(500).click("second_item").waitFor(MyStampActivity.class);
        // Before anything is added the list holds one row, the built-in stamp "默认图章".
        d.until(() -> rows(d) == 1, "the built-in stamp").waitFor("默认图章");
        ImageView image = (ImageView) d.find("stamp_imageview");
        d.until(() -> image.getDrawable() != null, "the stamp image");

        byte[] picked = addStampFromAlbum(d);
        d.until(() -> rows(d) == 2, "the added stamp");
        State.Stamp added = stamps(d, mobile).get(1);
        // The blob stored under the new stamp's ossKey must equal the picked file byte for byte.
        assertArrayEquals(picked, d.server.state.blobs.get(added.ossKey));

        // choose the added stamp as default: the list (and the agreement screens) offer it first
        list(d).getChildAt(1).findViewById(R.id.is_selected).performClick();
        d.settle().until(() -> d.server.state.usersByMobile.get(mobile).defaultStamp == added.stpSn, "default set");
        // The app keeps the default in the "user_info" preferences as well; 0 there would mean
        // nothing was stored.
        assertEquals(added.stpSn, d.app.getSharedPreferences("user_info", 0).getInt("default_stamp", 0));
        // After the reload the added stamp is at row 0, with its delete button shown.
        d.until(() -> rows(d) == 2 && list(d).getChildAt(0) != null
                && list(d).getChildAt(0).findViewById(R.id.del_stamp).getVisibility() == View.VISIBLE, "added stamp first");

        // Deletes row 0, the added stamp, leaving the built-in one both on the server and on
        // screen.
        list(d).getChildAt(0).findViewById(R.id.del_stamp).performClick();
        d.settle().waitFor("删除成功").until(() -> rows(d) == 1, "one stamp left");
        assertEquals(1, stamps(d, mobile).size());
        assertTrue(d.shows("默认图章"));
    }

    @Test
    public void eleventhStamp_isRefused() throws Exception {
        String mobile = "13970000002";
        Device d = certifiedUser(mobile);
        synchronized (d.server.state) {
            // Ten stamps seeded straight into State, the first marked as the built-in one, which
            // puts the user at the limit.
            for (int i = 0; i < 10; i++) {
                State.Stamp p = new State.Stamp();
                p.stpSn = d.server.state.nextSn();
                p.userSn = d.server.state.usersByMobile.get(mobile).userSn;
                p.ossKey = "stamps/s" + p.stpSn + ".png";
                p.remark = i == 0 ? "默认图章" : "";
                d.server.state.stamps.add(p);
            }
        }
        d.click("not_certificate_avatar").idleFor(500).click("second_item").waitFor(MyStampActivity.class);
        d.until(() -> rows(d) == 10, "ten stamps");
        addStampFromAlbum(d);
        // The eleventh upload is refused with the limit message, and neither the server nor the
        // list grows past 10.
        d.waitFor("图章总数最多为10张");
        assertEquals(10, stamps(d, mobile).size());
        assertEquals(10, rows(d));
    }
}
