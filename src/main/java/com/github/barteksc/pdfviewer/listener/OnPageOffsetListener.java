package com.github.barteksc.pdfviewer.listener;

/**
 * Multi-page positioning callback: the pages' x and y offsets and the zoom after each move.
 */
public interface OnPageOffsetListener {
    /**
     * 定位多页
     */
    void onPageOffseted(float xOffset, float yOffset, float zoom);
}
