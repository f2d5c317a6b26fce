/*
 * Callback for single-page positioning, reporting a page's offset alongside the totals.
 */
package com.github.barteksc.pdfviewer.listener;

public interface OnPageOffsetSinglePageListener {
    /**
     * 定位单页
     */
    void onPageOffsetSinglePaged(int page, float pageOffset,float totalPageOffset, float totalPageCount);
}
