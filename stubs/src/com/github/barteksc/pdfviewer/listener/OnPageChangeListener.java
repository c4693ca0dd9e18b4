// Stand-in for AndroidPdfViewer (com.github.barteksc.pdfviewer): told which page is shown.
// Written for this project from its callers; not the library's code.
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
