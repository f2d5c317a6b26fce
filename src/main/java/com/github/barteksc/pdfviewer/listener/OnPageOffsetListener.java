package com.github.barteksc.pdfviewer.listener;

/**
 * Multi-page positioning callback; currentPage and totalPageCount arrive as floats.
 */
public interface OnPageOffsetListener {
    /**
     * 定位多页
     */
    void onPageOffseted(float totalPageOffset, float currentPage, float totalPageCount);
}
