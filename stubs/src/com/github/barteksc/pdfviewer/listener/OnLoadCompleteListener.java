// Stand-in for AndroidPdfViewer (com.github.barteksc.pdfviewer): told when a document is open.
// Written for this project from its callers; not the library's code.
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
