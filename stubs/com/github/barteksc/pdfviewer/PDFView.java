/*
 * Reads the page count and each page's MediaBox out of the file's bytes by pattern matching,
 * inflating stream contents when no page object shows in the plain text, and draws the pages as
 * blank sheets of the first page's shape. load defers the layout until the view has a width; after
 * that every scroll, zoom and resize goes through moveTo, which clamps the offsets and reports
 * them with the zoom to the offset listener.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageOffsetListener;
import com.github.barteksc.pdfviewer.scroll.ScrollHandle;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Stand-in for PDFView of the AndroidPdfViewer library in the fork the app was built with (with
 * onPageOffset); neither the library nor its native renderer is served. It reads the page count
 * and the first page's MediaBox from the file and draws the pages as plain sheets of that shape,
 * fitted to the view, stacked top to bottom with the given spacing. Swipes scroll, double taps
 * step the zoom 1 / 1.75 / 3, pinches zoom; every move reports (xOffset, yOffset, zoom) to the
 * OnPageOffsetListener.
 */
public class PDFView extends View {

    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
    private static final Pattern MEDIA_BOX = Pattern.compile(
            "/MediaBox\\s*\\[\\s*([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s*\\]");
    private static final Pattern STREAM = Pattern.compile("stream\r?\n");
    private static final float MID_ZOOM = 1.75f;
    private static final float MAX_ZOOM = 3f;

    private int pageCount;
    private float pageWidth;
    private float pageHeight;
    private float optimalPageWidth;
    private float optimalPageHeight;
    private float currentXOffset;
    private float currentYOffset;
    private float zoom = 1f;
    private float spacingPx;
    private Configurator waitingConfigurator;
    private Configurator configurator;
    private final Paint pagePaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleGestureDetector;

    public PDFView(Context context, AttributeSet set) {
        super(context, set);
        pagePaint.setColor(Color.WHITE);
        textPaint.setColor(Color.GRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (configurator != null && configurator.enableSwipe) {
                    moveTo(currentXOffset - distanceX, currentYOffset - distanceY);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (configurator == null || !configurator.enableDoubletap) {
                    return false;
                }
                zoomCenteredTo(zoom < MID_ZOOM ? MID_ZOOM : zoom < MAX_ZOOM ? MAX_ZOOM : 1f, e.getX(), e.getY());
                return true;
            }
        });
        scaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomCenteredTo(Math.max(1f, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor())),
                        detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public int getPageCount() {
        return pageCount;
    }

    public float getOptimalPageWidth() {
        return optimalPageWidth;
    }

    public float getOptimalPageHeight() {
        return optimalPageHeight;
    }

    public float getCurrentXOffset() {
        return currentXOffset;
    }

    public float getCurrentYOffset() {
        return currentYOffset;
    }

    /** Drops the document. */
    public void recycle() {
        pageCount = 0;
        configurator = null;
        waitingConfigurator = null;
        invalidate();
    }

    /**
     * Reads the file on the calling thread, unlike the library, which decodes the document in a
     * background task; when no page is found nothing loads and no listener is called, whereas the
     * library passes the failure to its error listener when one is set.
     */
    private void load(Configurator c) {
        recycle();
        float[] pages = readPages(c.file);
        if (pages == null) {
            return;
        }
        pageCount = (int) pages[0];
        pageWidth = pages[1];
        pageHeight = pages[2];
        configurator = c;
        spacingPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, c.spacing, getResources().getDisplayMetrics());
        if (getWidth() == 0) {
            waitingConfigurator = c;
        } else {
            loadComplete(c);
        }
    }

    private void loadComplete(Configurator c) {
        waitingConfigurator = null;
        calculateOptimalWidthAndHeight();
        zoom = 1f;
        moveTo(0, -Math.min(c.defaultPage, pageCount - 1) * (optimalPageHeight + spacingPx));
        if (c.onLoadCompleteListener != null) {
            c.onLoadCompleteListener.loadComplete(pageCount);
        }
    }

    private void calculateOptimalWidthAndHeight() {
        float ratio = pageWidth / pageHeight;
        float w = getWidth();
        float h = (float) Math.floor(w / ratio);
        if (h > getHeight()) {
            h = getHeight();
            w = (float) Math.floor(h * ratio);
        }
        optimalPageWidth = w;
        optimalPageHeight = h;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (waitingConfigurator != null) {
            loadComplete(waitingConfigurator);
        } else if (configurator != null) {
            calculateOptimalWidthAndHeight();
            moveTo(currentXOffset, currentYOffset);
        }
    }

    private void zoomCenteredTo(float newZoom, float pivotX, float pivotY) {
        float factor = newZoom / zoom;
        zoom = newZoom;
        moveTo(pivotX - (pivotX - currentXOffset) * factor, pivotY - (pivotY - currentYOffset) * factor);
    }

    /** Moves the pages to the offsets, kept inside the document, and reports the move. */
    private void moveTo(float offsetX, float offsetY) {
        float width = optimalPageWidth * zoom;
        if (width < getWidth()) {
            offsetX = (getWidth() - width) / 2;
        } else {
            offsetX = Math.max(getWidth() - width, Math.min(0, offsetX));
        }
        float length = (pageCount * (optimalPageHeight + spacingPx) - spacingPx) * zoom;
        offsetY = Math.max(Math.min(0, getHeight() - length), Math.min(0, offsetY));
        currentXOffset = offsetX;
        currentYOffset = offsetY;
        invalidate();
        if (configurator.onPageOffsetListener != null) {
            configurator.onPageOffsetListener.onPageOffseted(currentXOffset, currentYOffset, zoom);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (configurator == null) {
            return super.onTouchEvent(event);
        }
        scaleGestureDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.LTGRAY);
        if (configurator == null || waitingConfigurator != null) {
            return;
        }
        float w = optimalPageWidth * zoom;
        float h = optimalPageHeight * zoom;
        // Only blank sheets with a page label are drawn here, whereas the library renders each
        // page's content.
        for (int i = 0; i < pageCount; i++) {
            float top = currentYOffset + i * (optimalPageHeight + spacingPx) * zoom;
            if (top > getHeight() || top + h < 0) {
                continue;
            }
            canvas.drawRect(currentXOffset, top, currentXOffset + w, top + h, pagePaint);
            canvas.drawText((i + 1) + " / " + pageCount, currentXOffset + w / 2, top + h - textPaint.getTextSize(), textPaint);
        }
    }

    /** The file's pages (see below), or null. */
    private static float[] readPages(File file) {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return readPages(out.toByteArray());
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The page count, then each page's width and height (its MediaBox), or null when the bytes hold
     * no page. The phone's PdfRenderer stand-in reads a file with it too.
     */
    public static float[] readPages(byte[] bytes) {
        String text = new String(bytes, StandardCharsets.ISO_8859_1);
        float[] pages = readPages(text);
        if (pages == null) {
            // Page objects packed in compressed object streams (PDF 1.5+).
            StringBuilder unpacked = new StringBuilder();
            Matcher m = STREAM.matcher(text);
            while (m.find()) {
                int end = text.indexOf("endstream", m.end());
                if (end < 0) {
                    break;
                }
                Inflater inflater = new Inflater();
                inflater.setInput(bytes, m.end(), end - m.end());
                byte[] buf = new byte[8192];
                try {
                    for (int n; (n = inflater.inflate(buf)) > 0; ) {
                        unpacked.append(new String(buf, 0, n, StandardCharsets.ISO_8859_1));
                    }
                } catch (DataFormatException e) {
                    // not a deflated stream
                }
                inflater.end();
                unpacked.append('\n');
            }
            pages = readPages(unpacked.toString());
        }
        return pages;
    }

    private static float[] readPages(String text) {
        Matcher page = PAGE.matcher(text);
        // inherited from the page tree
        Matcher inherited = MEDIA_BOX.matcher(text);
        boolean anyBox = inherited.find();
        float[] pages = {0};
        while (page.find()) {
            int start = Math.max(0, text.lastIndexOf("obj", page.start()));
            int end = text.indexOf("endobj", page.start());
            Matcher box = MEDIA_BOX.matcher(text.substring(start, end < 0 ? text.length() : end));
            if (!box.find()) {
                box = inherited;
            }
            pages = Arrays.copyOf(pages, pages.length + 2);
            pages[0]++;
            pages[pages.length - 2] = anyBox ? Math.abs(Float.parseFloat(box.group(3)) - Float.parseFloat(box.group(1))) : 612;
            pages[pages.length - 1] = anyBox ? Math.abs(Float.parseFloat(box.group(4)) - Float.parseFloat(box.group(2))) : 792;
        }
        return pages[0] == 0 ? null : pages;
    }

    public class Configurator {

        private final File file;
        private boolean enableSwipe = true;
        private boolean enableDoubletap = true;
        private int defaultPage;
        private int spacing;
        private OnPageOffsetListener onPageOffsetListener;
        private OnLoadCompleteListener onLoadCompleteListener;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator enableSwipe(boolean enableSwipe) {
            this.enableSwipe = enableSwipe;
            return this;
        }

        /** Pages are laid out top to bottom only. */
        public Configurator swipeHorizontal(boolean swipeHorizontal) {
            return this;
        }

        public Configurator enableDoubletap(boolean enableDoubletap) {
            this.enableDoubletap = enableDoubletap;
            return this;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator onPageOffset(OnPageOffsetListener onPageOffsetListener) {
            this.onPageOffsetListener = onPageOffsetListener;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener onLoadCompleteListener) {
            this.onLoadCompleteListener = onLoadCompleteListener;
            return this;
        }

        /** Pages are drawn plain, without content or annotations. */
        public Configurator enableAnnotationRendering(boolean annotationRendering) {
            return this;
        }

        /** Only the page tree is read, which an owner password does not hide. */
        public Configurator password(String password) {
            return this;
        }

        public Configurator spacing(int spacing) {
            this.spacing = spacing;
            return this;
        }

        /** No scroll handle is drawn. */
        public Configurator scrollHandle(ScrollHandle scrollHandle) {
            return this;
        }

        public void load() {
            PDFView.this.load(this);
        }
    }
}
