// Stand-in for AndroidPdfViewer (com.github.barteksc.pdfviewer): draws over a displayed page.
// Written for this project from its callers; not the library's code.
package com.github.barteksc.pdfviewer.listener;

import android.graphics.Canvas;

public interface OnDrawListener {
    void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage);
}
