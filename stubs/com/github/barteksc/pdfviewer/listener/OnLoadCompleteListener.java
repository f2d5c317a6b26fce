package com.github.barteksc.pdfviewer.listener;

/**
 * Stand-in for the PDF viewer library's load listener (the library is not served; see PDFView).
 */
public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
