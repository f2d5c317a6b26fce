package com.drabetec.activity;

import android.graphics.PixelFormat;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Looper;

import com.drabetec.bean.CollectInfoInstance;
import com.drabetec.instance.BodyCheckFlowInstance;
import com.drabetec.instance.IdAutoCheckInstance;
import com.drabetec.instance.PictureSelfCheckInstance;
import com.drabetec.instance.PlaySoundInstance;
import com.drabetec.view.CameraView;
import com.lanvozo.qbb.Device;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.OutputStream;
import java.util.Collections;

import javax.imageio.ImageIO;

import static org.robolectric.Shadows.shadowOf;

/**
 * A phone's cameras for the capture screens under Robolectric, which has no camera frames: a back
 * (0) and a front (1) camera, sounds that last 200 ms, and pictures drawn as the camera would see
 * them, handed to a CameraView's camera as NV21 preview frames (ShadowCamera's preview callback).
 * {@link ShadowYuvImage} does the NV21-to-JPEG step the platform does natively.
 */
public class CameraFeed {

    /** Also starts the module afresh: its session holders outlive a test's application. */
    public static void install() {
        for (Class<?> holder : new Class<?>[]{CollectInfoInstance.class, IdAutoCheckInstance.class, PictureSelfCheckInstance.class,
                BodyCheckFlowInstance.class, PlaySoundInstance.class}) {
            ReflectionHelpers.setStaticField(holder, "mInstance", null);
        }
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(1, front);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
    }

    /** The window gives the view its surface; the camera then previews. */
    public static Camera surface(CameraView view) {
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(view)).getFakeSurfaceHolder();
        holder.emitSurfaceChanged(PixelFormat.RGBX_8888, 720, 1280);
        shadowOf(Looper.getMainLooper()).idle();
        return view.getmCamera();
    }

    /**
     * Hands one preview frame of the picture (scaled to the preview size) to the view's camera; the
     * main looper then takes its turn. A camera the screen has closed sees nothing.
     */
    public static void frame(CameraView view, BufferedImage picture) {
        Camera camera = view.getmCamera();
        if (camera == null) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        BufferedImage img = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
        img.createGraphics().drawImage(picture, 0, 0, size.width, size.height, null);
        shadowOf(camera).invokePreviewCallback(nv21(img));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands the frame to the ID check until its worker has looked at it (it takes one at a time). */
    public static void idFrame(Device d, CameraView view, BufferedImage picture) {
        Object before = IdAutoCheckInstance.getInstance().getLastBmpCache();
        d.until(() -> {
            if (IdAutoCheckInstance.getInstance().getLastBmpCache() != before) {
                return true;
            }
            frame(view, picture);
            return false;
        }, "the ID check to take a frame");
    }

    /**
     * Holds the picture before the camera for two seconds, as the ID check wants (it reads the
     * wall clock): a few frames, then one more once the time is up.
     */
    public static void hold(Device d, CameraView view, BufferedImage picture) throws InterruptedException {
        idFrame(d, view, picture);
        long first = System.currentTimeMillis();
        for (int i = 0; i < 2; i++) {
            idFrame(d, view, picture);
        }
        Thread.sleep(Math.max(0, first + 2100 - System.currentTimeMillis()));
        idFrame(d, view, picture);
    }

    /**
     * An ID card lying across the sensor as the capture screens frame it. A front carries the
     * portrait (when face) and a QR code with the lines a reader finds on a front; a back carries
     * a QR code with the back's lines.
     */
    public static BufferedImage card(String qrText, boolean face) throws Exception {
        BufferedImage img = scene(30);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(236, 236, 226));
        g.fillRoundRect(64, 78, 512, 323, 20, 20);
        if (face) {
            face(g, 455, 220, 45, 58, false);
        }
        BitMatrix m = new QRCodeWriter().encode(qrText, BarcodeFormat.QR_CODE, 120, 120,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        for (int y = 0; y < 120; y++) {
            for (int x = 0; x < 120; x++) {
                img.setRGB(90 + x, 260 + y, m.get(x, y) ? 0 : 0xffffff);
            }
        }
        return img;
    }

    public static String front(String name, String id) {
        return "姓名 " + name + "\n公民身份号码 " + id;
    }

    public static String back() {
        return "签发机关 北京市公安局东城分局\n有效期限 2015.06.01-2035.06.01";
    }

    /** A person before the front camera, moved by dx, dy, with the mouth shut or open. */
    public static BufferedImage person(int dx, int dy, boolean mouthOpen) {
        BufferedImage img = scene(30);
        face(img.createGraphics(), 320 + dx, 240 + dy, 90, 115, mouthOpen);
        return img;
    }

    /** A scene without anyone in it. */
    public static BufferedImage scene(int luma) {
        BufferedImage img = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(luma, luma, luma));
        g.fillRect(0, 0, 640, 480);
        return img;
    }

    private static void face(Graphics2D g, int cx, int cy, int rx, int ry, boolean mouthOpen) {
        g.setColor(new Color(20, 20, 20));
        g.fillOval(cx - rx - 10, cy - ry - 12, 2 * rx + 20, ry + 20);
        g.setColor(new Color(225, 180, 150));
        g.fillOval(cx - rx, cy - ry, 2 * rx, 2 * ry);
        g.setColor(new Color(25, 25, 25));
        int er = Math.max(7, rx / 6);
        g.fillOval(cx - rx * 2 / 5 - er, cy - ry / 5 - er, 2 * er, 2 * er);
        g.fillOval(cx + rx * 2 / 5 - er, cy - ry / 5 - er, 2 * er, 2 * er);
        g.setColor(new Color(40, 20, 20));
        int mw = rx / 2, mh = mouthOpen ? ry / 2 : Math.max(6, ry / 14);
        g.fillOval(cx - mw / 2, cy + ry / 2 - mh / 2, mw, mh);
    }

    static byte[] nv21(BufferedImage img) {
        int w = img.getWidth(), h = img.getHeight();
        byte[] out = new byte[w * h * 3 / 2];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int p = img.getRGB(x, y), r = (p >> 16) & 0xff, gr = (p >> 8) & 0xff, b = p & 0xff;
                out[y * w + x] = (byte) ((r * 299 + gr * 587 + b * 114) / 1000);
                if (y % 2 == 0 && x % 2 == 0) {
                    int uv = w * h + (y / 2) * w + x;
                    out[uv] = (byte) clamp(128 + (r * 500 - gr * 419 - b * 81) / 1000);
                    out[uv + 1] = (byte) clamp(128 + (-r * 169 - gr * 331 + b * 500) / 1000);
                }
            }
        }
        return out;
    }

    private static int clamp(int v) {
        return Math.max(0, Math.min(255, v));
    }

    /** NV21 to JPEG, which the platform does in native code that Robolectric lacks. */
    @Implements(YuvImage.class)
    public static class ShadowYuvImage {
        @Implementation
        protected static boolean nativeCompressToJpeg(byte[] yuv, int format, int width, int height, int[] offsets,
                                                      int[] strides, int quality, OutputStream stream, byte[] storage) {
            BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int yy = yuv[offsets[0] + y * strides[0] + x] & 0xff;
                    int uv = offsets[1] + (y / 2) * strides[1] + (x & ~1);
                    int v = (yuv[uv] & 0xff) - 128, u = (yuv[uv + 1] & 0xff) - 128;
                    int r = clamp(yy + (1402 * v) / 1000), g = clamp(yy - (344 * u + 714 * v) / 1000), b = clamp(yy + (1772 * u) / 1000);
                    img.setRGB(x, y, (r << 16) | (g << 8) | b);
                }
            }
            try {
                return ImageIO.write(img, "jpg", stream);
            } catch (Exception e) {
                return false;
            }
        }
    }
}
