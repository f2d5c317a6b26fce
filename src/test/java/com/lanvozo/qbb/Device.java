package com.lanvozo.qbb;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.LoadParams;
import android.graphics.pdf.RenderParams;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.lanvozo.qbb.ui.activity.MainActivity;
import com.lanvozo.qbb.utils.MD5Utils;

import org.robolectric.DefaultTestLifecycle;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;

import server.StandInRunner;
import server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app as a phone would: starts it from its launcher intent, keeps the activity back
 * stack (starting what the app starts, finishing what it finishes, handing results back), waits
 * for the stand-in server and the main looper to settle, and finds, clicks and types into views.
 * Requests for other apps (pickers, cameras, browsers) wait in {@link #external} until
 * {@link #answer} hands a result back.
 */
public class Device {

    /** One activity on the back stack, with the request code its caller is waiting on. */
    static class Entry {
        final ActivityController<? extends Activity> controller;
        final Activity activity;
        final Entry caller;
        final int requestCode;

        Entry(ActivityController<? extends Activity> controller, Entry caller, int requestCode) {
            this.controller = controller;
            this.activity = controller.get();
            this.caller = caller;
            this.requestCode = requestCode;
        }
    }

    /** A request for another app, with the activity and request code that wait for its result. */
    public static class External {
        public final Intent intent;
        final Entry caller;
        final int requestCode;

        External(Intent intent, Entry caller, int requestCode) {
            this.intent = intent;
            this.caller = caller;
            this.requestCode = requestCode;
        }
    }

    /** The devices of the running test. */
    private static final List<Device> running = new ArrayList<>();

    public final Application app = RuntimeEnvironment.getApplication();
    public final StandInServer server = StandInRunner.server();
    public final List<External> external = new ArrayList<>();
    private final Deque<Entry> stack = new ArrayDeque<>();
    private final Map<WebView, String> loaded = new WeakHashMap<>();
    private int toastsSeen;
    private ShadowActivity.PermissionsRequest answeredPermission;

    public Device() {
        running.add(this);
    }

    /**
     * Ends each test as the app's process ends: the screens its devices left open close, so none
     * of them (EventBus subscribers, timers) reaches into the next test.
     */
    public static class Lifecycle extends DefaultTestLifecycle {
        @Override
        public void afterTest(Method method) {
            for (Device d : running) {
                d.close();
            }
            running.clear();
            super.afterTest(method);
        }
    }

    /** Starts the app as the launcher does and lets it settle. */
    public Device launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        start(launcher, null, -1);
        return settle();
    }

    /** Closes the screens still open, the top one first, as backing out of them all does. */
    public Device close() {
        while (!stack.isEmpty()) {
            finish(stack.pop());
        }
        return this;
    }

    /** Starts one of the app's screens directly (one no launcher reaches, such as the SDK demo). */
    public Device start(Class<? extends Activity> screen) {
        start(new Intent(app, screen), null, -1);
        return settle();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.peek().activity;
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T top(Class<T> type) {
        Activity a = top();
        if (!type.isInstance(a)) {
            throw new AssertionError("on " + name(a) + ", not " + type.getSimpleName() + "\n" + texts());
        }
        return (T) a;
    }

    /** Runs the main looper and follows the app until nothing has moved for a while. */
    public Device settle() {
        long deadline = System.currentTimeMillis() + 30000;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (top() != null) {
                scroll(top().getWindow().getDecorView());
                load(top().getWindow().getDecorView());
            }
            boolean moved = follow();
            if (moved || server.inFlight.get() > 0 || !shadowOf(Looper.getMainLooper()).isIdle() || working()) {
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 300) {
                break;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return this;
    }

    /** True while a library's worker thread (network, Rx, AsyncTask, image loading) is running. */
    private static boolean working() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getState() == Thread.State.RUNNABLE && t.getName().matches(
                    "(RxCachedThreadScheduler|RxNewThreadScheduler|RxComputationThreadPool|OkHttp http|AsyncTask|fifo-pool).*")) {
                return true;
            }
        }
        return false;
    }

    /** Settles until the text shows (a network answer may take a while under load). */
    public Device waitFor(String text) {
        return until(() -> shows(text), "'" + text + "'");
    }

    /** Settles until an activity of this type is on top, and returns it. */
    public <T extends Activity> T waitFor(Class<T> type) {
        until(() -> type.isInstance(top()), type.getSimpleName());
        return top(type);
    }

    public Device until(BooleanSupplier condition, String what) {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("waited for " + what + " in vain\n" + texts());
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idle();
            follow();
        }
        return settle();
    }

    /** What a frame's draw does first: views that scroll or slide (a drawer) move on to where the clock has them. */
    private static void scroll(View v) {
        v.computeScroll();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                scroll(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    /** A WebView loads the page it was given: its client hears that the page finished. */
    private void load(View v) {
        if (v instanceof WebView) {
            ShadowWebView page = shadowOf((WebView) v);
            String url = page.getLastLoadedUrl();
            if (url != null && !url.equals(loaded.put((WebView) v, url)) && page.getWebViewClient() != null) {
                page.getWebViewClient().onPageFinished((WebView) v, url);
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                load(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    /** Moves the clock on (timers, delayed posts, sliding views), then settles. */
    public Device idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        return settle();
    }

    public View find(String idOrText) {
        int id = idOrText.matches("[a-z][A-Za-z0-9_]*")
                ? app.getResources().getIdentifier(idOrText, "id", app.getPackageName()) : 0;
        for (View root : roots()) {
            View v = find(root, id, idOrText);
            if (v != null) {
                return v;
            }
        }
        throw new AssertionError("no view '" + idOrText + "' on " + name(top()) + "\n" + texts());
    }

    public Device click(String idOrText) {
        View v = find(idOrText);
        View item = v;
        while (item.getParent() instanceof View && !(item.getParent() instanceof AdapterView)) {
            if (item.isClickable() || item.hasOnClickListeners()) {
                break;
            }
            item = (View) item.getParent();
        }
        if (item.getParent() instanceof AdapterView && !(item.isClickable() || item.hasOnClickListeners())) {
            AdapterView<?> list = (AdapterView<?>) item.getParent();
            int pos = list.getPositionForView(item);
            list.performItemClick(item, pos, list.getItemIdAtPosition(pos));
        } else {
            item.performClick();
        }
        return settle();
    }

    public Device longClick(String idOrText) {
        View v = find(idOrText);
        View item = v;
        while (item.getParent() instanceof View && !(item.getParent() instanceof AdapterView) && !item.isLongClickable()) {
            item = (View) item.getParent();
        }
        if (item.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) item.getParent();
            int pos = list.getPositionForView(item);
            list.getOnItemLongClickListener().onItemLongClick(list, item, pos, list.getItemIdAtPosition(pos));
        } else {
            item.performLongClick();
        }
        return settle();
    }

    public Device type(String id, String text) {
        View v = find(id);
        if (v instanceof KeyboardView) {
            // an on-screen keyboard: its keys are tapped, '\b' being the delete key
            KeyboardView kb = (KeyboardView) v;
            for (char c : text.toCharArray()) {
                for (Keyboard.Key k : kb.getKeyboard().getKeys()) {
                    if (c == '\b' ? k.codes[0] == Keyboard.KEYCODE_DELETE : String.valueOf(c).contentEquals(k.label)) {
                        touch(kb, kb.getPaddingLeft() + k.x + k.width / 2f, kb.getPaddingTop() + k.y + k.height / 2f);
                    }
                }
            }
            return settle();
        }
        ((TextView) field(v)).setText(text);
        return settle();
    }

    /** A compound input (EditCancelLayout, the SMS code boxes): its first child is the field. */
    private static View field(View v) {
        while (v instanceof ViewGroup) {
            v = ((ViewGroup) v).getChildAt(0);
        }
        return v;
    }

    /** Presses the keyboard's Enter key in the field, as the soft keyboard does (key down, key up). */
    public Device enter(String id) {
        View v = field(find(id));
        v.requestFocus();
        // Robolectric keeps the activity's focus apart from the views' own
        shadowOf(top()).setCurrentFocus(v);
        v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        return settle();
    }

    /**
     * Logs in through LoginActivity (the user is made on the server if absent, with the MD5
     * password the app sends), skipping the intro; waits for the home screen.
     */
    public Device signIn(String mobile, String password) {
        synchronized (server.state) {
            if (!server.state.usersByMobile.containsKey(mobile)) {
                server.state.newUser("+86", mobile, MD5Utils.md5(password));
            }
        }
        app.getSharedPreferences("disposable", 0).edit().putBoolean("first_enter", false).commit();
        launch().type("user_phone_edit", mobile).type("user_pwd_edit", password).click("btn_login");
        waitFor(MainActivity.class);
        return this;
    }

    /** The user taps "allow" on the latest permission request. */
    public Device allow() {
        ShadowActivity.PermissionsRequest r = permissionRequest();
        if (r == null) {
            throw new AssertionError("no permission asked on " + name(top()));
        }
        answeredPermission = r;
        shadowOf(app).grantPermissions(r.requestedPermissions);
        top().onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[r.requestedPermissions.length]);
        return settle();
    }

    private ShadowActivity.PermissionsRequest permissionRequest() {
        ShadowActivity.PermissionsRequest r = top() == null ? null : shadowOf(top()).getLastRequestedPermission();
        return r == answeredPermission ? null : r;
    }

    public Device back() {
        top().onBackPressed();
        return settle();
    }

    /** Answers the latest request for another app with RESULT_OK and the given data. */
    public Device answer(Intent data) {
        return answer(Activity.RESULT_OK, data);
    }

    public Device answer(int resultCode, Intent data) {
        External e = external.remove(external.size() - 1);
        if (e.caller != null && e.requestCode >= 0) {
            shadowOf(e.caller.activity).callOnActivityResult(e.requestCode, resultCode, data);
        }
        return settle();
    }

    /** The texts on the screen: the top activity's views, a dialog that shows, and a new toast. */
    public String texts() {
        StringBuilder sb = new StringBuilder("[" + name(top()) + "]");
        for (View root : roots()) {
            collect(root, sb);
        }
        ShadowActivity.PermissionsRequest r = permissionRequest();
        if (r != null) {
            sb.append("\n  asks for permission: ").append(String.join(", ", r.requestedPermissions));
        }
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            sb.append("\n  toast: ").append(ShadowToast.getTextOfLatestToast());
        }
        return sb.toString();
    }

    /** True when the text stands anywhere on the screen or in the latest toast. */
    public boolean shows(String text) {
        StringBuilder sb = new StringBuilder();
        for (View root : roots()) {
            collect(root, sb);
        }
        return sb.toString().contains(text) || text.equals(ShadowToast.getTextOfLatestToast());
    }

    /** Draws the screen (the activity and a dialog over it) into a PNG. */
    public void screenshot(File png) throws IOException {
        View decor = top().getWindow().getDecorView();
        int w = Math.max(decor.getWidth(), 1);
        int h = Math.max(decor.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        decor.draw(canvas);
        if (dialog() != null) {
            canvas.drawColor(0x66000000);
        }
        // the windows over the activity, the lowest first
        List<View> windows = roots();
        for (int i = windows.size() - 2; i >= 0; i--) {
            View root = windows.get(i);
            float[] at = place(root, w, h);
            canvas.save();
            canvas.translate(at[0], at[1]);
            root.draw(canvas);
            canvas.restore();
        }
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Where a window is on the screen: a dialog in its middle, a popup where the window manager puts
     * it (its gravity, offset by x and y), the activity at the top left.
     */
    private float[] place(View root, int w, int h) {
        if (root == top().getWindow().getDecorView()) {
            return new float[]{0, 0};
        }
        if (dialog() != null && root == dialog().getWindow().getDecorView()) {
            return new float[]{(w - root.getWidth()) / 2f, (h - root.getHeight()) / 2f};
        }
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
        int g = lp.gravity & Gravity.VERTICAL_GRAVITY_MASK;
        return new float[]{lp.x, g == Gravity.BOTTOM ? h - root.getHeight() - lp.y
                : g == Gravity.CENTER_VERTICAL ? (h - root.getHeight()) / 2f + lp.y : lp.y};
    }

    /**
     * Touches the screen at a point of its PNG (down, then up), as `adb shell input tap` does: a
     * popup under the point gets it, else a dialog that shows (it keeps the screen behind from
     * touches), else the activity.
     */
    public Device tap(int x, int y) {
        View decor = top().getWindow().getDecorView();
        PopupWindow popup = popup();
        for (View root : roots()) {
            float[] at = place(root, decor.getWidth(), decor.getHeight());
            float rx = x - at[0], ry = y - at[1];
            if (popup != null && root == popup.getContentView().getRootView()
                    && (rx < 0 || ry < 0 || rx >= root.getWidth() || ry >= root.getHeight())) {
                continue;
            }
            touch(root, rx, ry);
            break;
        }
        return settle();
    }

    /** A finger down and up at a point of the view. */
    private static void touch(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y, 0));
    }

    private PopupWindow popup() {
        PopupWindow p = shadowOf(app).getLatestPopupWindow();
        return p != null && p.isShowing() ? p : null;
    }

    private Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        PopupWindow popup = popup();
        if (popup != null) {
            roots.add(popup.getContentView().getRootView());
        }
        Dialog d = dialog();
        if (d != null) {
            roots.add(d.getWindow().getDecorView());
        }
        if (top() != null) {
            roots.add(top().getWindow().getDecorView());
        }
        return roots;
    }

    private View find(View v, int id, String idOrText) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if ((id != 0 && v.getId() == id)
                || (v instanceof TextView && idOrText.contentEquals(((TextView) v).getText()))) {
            // on the screen: a scroll view brings it into sight; a pager's other pages stay off it
            v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
            if (v.getGlobalVisibleRect(new Rect())) {
                return v;
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), id, idOrText);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            if (t.getText().length() > 0) {
                sb.append("\n  ").append(t.getText());
            } else if (v instanceof EditText && t.getHint() != null) {
                sb.append("\n  [").append(t.getHint()).append("]");
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), sb);
            }
        }
    }

    /** Starts what the app asked for and drops what it finished; true when anything changed. */
    private boolean follow() {
        boolean moved = false;
        List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        ShadowActivity.IntentForResult next;
        if (top() == null) {
            return false;
        }
        ShadowActivity any = shadowOf(top());
        while ((next = any.getNextStartedActivityForResult()) != null) {
            started.add(0, next);
        }
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the same starts, already taken above
        }
        Entry caller = stack.peek();
        for (ShadowActivity.IntentForResult s : started) {
            start(s.intent, caller, s.requestCode);
            moved = true;
        }
        for (Iterator<Entry> it = stack.iterator(); it.hasNext(); ) {
            Entry e = it.next();
            if (e.activity.isFinishing() || e.activity.isDestroyed()) {
                boolean wasTop = e == stack.peek();
                it.remove();
                finish(e);
                if (wasTop && !stack.isEmpty()) {
                    resume(stack.peek(), e);
                }
                moved = true;
                break;
            }
        }
        return moved;
    }

    private void start(Intent intent, Entry caller, int requestCode) {
        Class<? extends Activity> cls = activityClass(intent);
        if (cls == null) {
            external.add(new External(intent, caller, requestCode));
            return;
        }
        int flags = intent.getFlags();
        ActivityInfo info = info(intent.getComponent());
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            close();
        }
        Entry existing = null;
        for (Entry e : stack) {
            if (e.activity.getClass() == cls) {
                existing = e;
                break;
            }
        }
        boolean reuse = existing != null && ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0
                || info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK
                || info.launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE
                || (existing == stack.peek() && (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP
                || (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0)));
        if (reuse) {
            if (existing == stack.peek()) {
                existing.controller.pause().newIntent(intent).resume();
                return;
            }
            while (stack.peek() != existing) {
                finish(stack.pop());
            }
            existing.controller.newIntent(intent).restart().resume();
            return;
        }
        if (caller != null && !caller.activity.isFinishing()) {
            caller.controller.pause().stop();
        }
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
        stack.push(new Entry(c, caller, requestCode));
        c.setup();
    }

    private void finish(Entry e) {
        if (!e.activity.isDestroyed()) {
            e.controller.pause().stop().destroy();
        }
    }

    private void resume(Entry top, Entry finished) {
        if (finished.caller == top && finished.requestCode >= 0) {
            ShadowActivity s = shadowOf(finished.activity);
            shadowOf(top.activity).callOnActivityResult(finished.requestCode, s.getResultCode(), s.getResultIntent());
        }
        if (!top.activity.isFinishing()) {
            top.controller.restart().resume();
        }
    }

    @SuppressWarnings("unchecked")
    private Class<? extends Activity> activityClass(Intent intent) {
        ComponentName c = intent.getComponent();
        if (c == null || !c.getPackageName().equals(app.getPackageName()) || info(c) == null) {
            return null;
        }
        try {
            return (Class<? extends Activity>) Class.forName(c.getClassName());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private ActivityInfo info(ComponentName c) {
        try {
            return app.getPackageManager().getActivityInfo(c, 0);
        } catch (Exception e) {
            return null;
        }
    }

    private static String name(Activity a) {
        return a == null ? "no activity" : a.getClass().getSimpleName();
    }

    /**
     * As on a phone, only an address literal counts as a numeric address (Robolectric's own shadow
     * looks names up, so the OSS SDK would take the stand-in's host name for an IP).
     */
    @Implements(className = "libcore.net.InetAddressUtils", isInAndroidSdk = false, minSdk = 29)
    public static class NumericAddressesOnly {
        @Implementation
        protected static InetAddress parseNumericAddressNoThrow(String address) {
            try {
                return address.matches("[0-9.]+|.*:.*") ? InetAddress.getByName(address) : null;
            } catch (UnknownHostException e) {
                return null;
            }
        }
    }

    /**
     * Stand-in for PdfRenderer's native engine (pdfium), which the phone stand-in lacks; PdfRenderer
     * opens, pages and closes through it. The page count and each page's size come from the file's
     * page objects and MediaBoxes, read as the PDF view stand-in reads them; a page renders plain white.
     */
    @Implements(className = "android.graphics.pdf.PdfProcessor", isInAndroidSdk = false, minSdk = 35)
    public static class PdfEngine {
        private float[] pages;

        @Implementation
        protected void __constructor__() {
        }

        /** Reads the file; the descriptor stays open for its owner to close. */
        @Implementation
        protected void create(ParcelFileDescriptor input, LoadParams params) throws IOException {
            pages = PDFView.readPages(new FileInputStream(input.getFileDescriptor()).readAllBytes());
            if (pages == null) {
                throw new IOException("file not in PDF format or corrupted");
            }
        }

        @Implementation
        protected int getNumPages() {
            return (int) pages[0];
        }

        @Implementation
        protected int getPageWidth(int index) {
            return (int) pages[1 + 2 * index];
        }

        @Implementation
        protected int getPageHeight(int index) {
            return (int) pages[2 + 2 * index];
        }

        @Implementation
        protected void retainPage(int index) {
        }

        @Implementation
        protected void releasePage(int index) {
        }

        @Implementation
        protected void renderPage(int index, Bitmap bitmap, Rect clip, Matrix transform, RenderParams params, boolean renderFormFields) {
            bitmap.eraseColor(Color.WHITE);
        }

        @Implementation
        protected void ensurePdfDestroyed() {
            pages = null;
        }
    }
}
