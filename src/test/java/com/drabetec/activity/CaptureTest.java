package com.drabetec.activity;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.drabetec.bean.CollectInfoInstance;
import com.drabetec.view.CameraView;
import com.lanvozo.qbb.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import server.StandInRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The module's own capture screens: the ID picture taken by the automatic check, then
 * the selfie, then the liveness actions, each on frames the cameras hand in.
 */
@RunWith(StandInRunner.class)
public class CaptureTest {

    @Test
    public void idPictureThenSelfieThenLiveness() throws Exception {
        // Clears the session holders' static instances left by earlier tests and registers the
        // back and front cameras.
        CameraFeed.install();
        Device d = new Device();
        d.start(PictureUploadActivity.class);
        CameraView id = (CameraView) d.top().findViewById(R.id.SurfaceView1);
        // CameraFeed.frame drops a frame while the view has no camera, so the surface comes first.
        CameraFeed.surface(id);
        java.awt.image.BufferedImage card = CameraFeed.card(CameraFeed.front("李四", "11010519491231002X"), true);
        // Spans at least 2100 ms of wall clock between the second and the last frame.
        CameraFeed.hold(d, id, card);
        // Sounds last 200 ms under install's media info, so 300 ms lets the shutter sound finish.
        d.idleFor(300); // the shutter sound
        assertNotNull(CollectInfoInstance.getInstance().getFrontId());
        assertEquals(View.INVISIBLE, d.top().findViewById(R.id.shotPhotoResult).getVisibility());

        d.waitFor(PictureActivity.class);
        CameraView selfie = (CameraView) d.top().findViewById(R.id.SurfaceView1);
        CameraFeed.surface(selfie);
        for (int i = 0; i < 3; i++) {
            CameraFeed.frame(selfie, CameraFeed.person(0, 0, false));
        }
        d.settle();
        assertNotNull(CollectInfoInstance.getInstance().getSelBuffer());

        d.waitFor(AuthActivity.class);
        // the selfie screen's waiting dialog has closed: its dots stop moving
        ViewGroup dots = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.waitingBars);
        // The same Drawable objects 400 ms later show the dots no longer change.
        Drawable lit = dots.getChildAt(0).getBackground(), next = dots.getChildAt(1).getBackground();
        d.idleFor(400);
        assertSame(lit, dots.getChildAt(0).getBackground());
        assertSame(next, dots.getChildAt(1).getBackground());
        CameraView live = (CameraView) d.top().findViewById(R.id.SurfaceView1);
        CameraFeed.surface(live);
        CameraFeed.frame(live, CameraFeed.person(0, 0, false));
        CameraFeed.frame(live, CameraFeed.person(0, 0, false));
        assertTrue(d.shows(d.app.getString(R.string.operation_action_openmouth)));
        // An open mouth, then a shut one, completes the mouth action.
        CameraFeed.frame(live, CameraFeed.person(0, 0, true));
        CameraFeed.frame(live, CameraFeed.person(0, 0, false));
        assertTrue(d.shows(d.app.getString(R.string.operation_action_shakehead)));
        // The face moves from 40 px left of centre to 40 px right of it.
        CameraFeed.frame(live, CameraFeed.person(-40, 0, false));
        CameraFeed.frame(live, CameraFeed.person(40, 0, false));
        d.waitFor(PictureUploadActivity.class);
        assertTrue(CollectInfoInstance.getInstance().isBodySuccess());
    }
}
