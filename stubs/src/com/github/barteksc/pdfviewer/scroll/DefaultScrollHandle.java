// Stand-in for AndroidPdfViewer (com.github.barteksc.pdfviewer): the page scroll handle. The
// stand-in PDFView shows no pages to scroll, so the handle has nothing to do.
// Written for this project from its callers; not the library's code.
package com.github.barteksc.pdfviewer.scroll;

import android.content.Context;

public class DefaultScrollHandle {

    public DefaultScrollHandle(Context context) {
    }
}
