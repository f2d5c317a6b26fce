/*
 * Hosts a PDFView that fills the frame and loads a file into it on request. show() calls the
 * listener with this view, and the listener answers by calling displayFile once it has the file.
 * onStopDisplay recycles the PDFView's rendered pages.
 */
package com.lanvozo.qbb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.github.barteksc.pdfviewer.PDFView;

import java.io.File;

/**
 * Shows a document file. The view asks its listener for the file when show() is called; the
 * listener answers with displayFile.
 */
public class TbsView extends FrameLayout {

    private PDFView mPdfView;
    private OnGetFilePathListener mOnGetFilePathListener;

    public TbsView(Context context) {
        this(context, null);
    }

    public TbsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPdfView = new PDFView(context, null);
        addView(mPdfView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnGetFilePathListener(OnGetFilePathListener onGetFilePathListener) {
        mOnGetFilePathListener = onGetFilePathListener;
    }

    public void show() {
        // With no listener set, show() does nothing, so the listener must be set first.
        if (mOnGetFilePathListener != null) {
            mOnGetFilePathListener.onGetFilePath(this);
        }
    }

    public void displayFile(File file) {
        // spacing(10) puts a gap between pages; load() starts rendering.
        mPdfView.fromFile(file).spacing(10).load();
    }

    public void onStopDisplay() {
        mPdfView.recycle();
    }

    public interface OnGetFilePathListener {
        void onGetFilePath(TbsView tbsView);
    }
}
