package com.github.barteksc.pdfviewer.scroll;

/**
 * Stand-in for the PDF viewer library's scroll handle type (the library is not served; see
 * PDFView). The app passes none.
 */
public interface ScrollHandle {
}
