// Stand-in for AndroidPdfViewer (com.github.barteksc.pdfviewer): it renders no pages. It reads
// the document only to count its page objects (those stored uncompressed; a file that keeps them
// in compressed object streams counts 0), shows that count, and calls the load-complete and
// page-change listeners as a viewer would.
// Written for this project from its callers; not the library's code.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {

    /** A page object's type entry: "/Type /Page", not "/Type /Pages". */
    private static final Pattern PAGE_TYPE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** Pages of the open document; -1 while none is open. */
    private int pageCount = -1;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                getResources().getDisplayMetrics()));
    }

    public Configurator fromUri(Uri uri) {
        return new Configurator(uri);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pageCount >= 0) {
            canvas.drawText("PDF: " + pageCount + " 页", getWidth() / 2f, getHeight() / 2f, textPaint);
        }
    }

    /** Collects the options, then load() opens the document. */
    public class Configurator {
        private final Uri uri;
        private int defaultPage;
        private OnLoadCompleteListener onLoadCompleteListener;
        private OnPageChangeListener onPageChangeListener;

        private Configurator(Uri uri) {
            this.uri = uri;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            this.onLoadCompleteListener = listener;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            this.onPageChangeListener = listener;
            return this;
        }

        /** Nothing is rendered here, so there are no annotations to draw either. */
        public Configurator enableAnnotationRendering(boolean enable) {
            return this;
        }

        public Configurator scrollHandle(DefaultScrollHandle scrollHandle) {
            return this;
        }

        /** Counts the pages; a file that cannot be read as a PDF is logged and leaves the view empty. */
        public void load() {
            String text;
            try {
                InputStream in = getContext().getContentResolver().openInputStream(uri);
                try {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        bytes.write(buffer, 0, n);
                    }
                    text = new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1);
                } finally {
                    in.close();
                }
            } catch (IOException | RuntimeException e) {
                Log.e("PDFView", "cannot read " + uri, e);
                pageCount = -1;
                invalidate();
                return;
            }
            if (!text.startsWith("%PDF-")) {
                Log.e("PDFView", "not a PDF: " + uri);
                pageCount = -1;
                invalidate();
                return;
            }
            int count = 0;
            Matcher matcher = PAGE_TYPE.matcher(text);
            while (matcher.find()) {
                count++;
            }
            pageCount = count;
            invalidate();
            if (onLoadCompleteListener != null) {
                onLoadCompleteListener.loadComplete(count);
            }
            if (onPageChangeListener != null && count > 0) {
                onPageChangeListener.onPageChanged(Math.min(Math.max(defaultPage, 0), count - 1), count);
            }
        }
    }
}
