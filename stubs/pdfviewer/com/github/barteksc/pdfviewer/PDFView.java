/*
 * Stand-in for the barteksc PDF viewer (com.github.barteksc.pdfviewer, not served by any
 * registry). The document is copied to the cache, its pages are drawn with
 * android.graphics.pdf.PdfRenderer to bitmaps and shown one under another (or side by side when
 * swiping horizontally) in a scrolling view.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class PDFView extends FrameLayout {

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromStream(InputStream stream) {
        return new Configurator(stream);
    }

    /**
     * Copies the document and renders every page to a screen-width bitmap on the calling thread
     * before load() returns; the library decodes in the background and draws only what is in view.
     */
    private void show(Configurator config) {
        removeAllViews();
        LinearLayout pages = new LinearLayout(getContext());
        pages.setOrientation(config.swipeHorizontal ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        int gap = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, config.spacing,
                getResources().getDisplayMetrics()));
        int page = 0;
        try {
            File file = new File(getContext().getCacheDir(), "pdfview_" + System.identityHashCode(this) + ".pdf");
            try (InputStream in = config.stream; OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                 PdfRenderer renderer = new PdfRenderer(fd)) {
                int width = getResources().getDisplayMetrics().widthPixels;
                for (page = 0; page < renderer.getPageCount(); page++) {
                    try (PdfRenderer.Page pdfPage = renderer.openPage(page)) {
                        int height = Math.max(1, width * pdfPage.getHeight() / Math.max(1, pdfPage.getWidth()));
                        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                        bitmap.eraseColor(Color.WHITE);
                        pdfPage.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                        ImageView image = new ImageView(getContext());
                        image.setImageBitmap(bitmap);
                        image.setAdjustViewBounds(true);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.setMargins(0, 0, config.swipeHorizontal ? gap : 0, config.swipeHorizontal ? 0 : gap);
                        pages.addView(image, params);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, even in copying or opening the document (page 0 then), lands here and
            // pages drawn so far stay; the library reports a document that fails to open to
            // OnErrorListener.
            if (config.onPageError != null) {
                config.onPageError.onPageError(page, e);
            }
        }
        ViewGroup scroller = config.swipeHorizontal ? new HorizontalScrollView(getContext()) : new ScrollView(getContext());
        scroller.addView(pages);
        addView(scroller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (config.defaultPage > 0 && config.defaultPage < pages.getChildCount()) {
            int target = config.defaultPage;
            scroller.post(() -> {
                android.view.View child = pages.getChildAt(target);
                scroller.scrollTo(child.getLeft(), child.getTop());
            });
        }
    }

    /** Settings of one load. */
    public class Configurator {
        private final InputStream stream;
        /**
         * Only swipeHorizontal, defaultPage, spacing and onPageError take effect. The other
         * settings are never read, so a password-protected document fails to open here.
         */
        private boolean enableSwipe = true;
        private boolean swipeHorizontal;
        private boolean enableDoubletap = true;
        private int defaultPage;
        private boolean annotationRendering;
        private String password;
        private int spacing;
        private boolean antialiasing = true;
        private OnPageErrorListener onPageError;

        private Configurator(InputStream stream) {
            this.stream = stream;
        }

        public Configurator enableSwipe(boolean enable) { this.enableSwipe = enable; return this; }
        public Configurator swipeHorizontal(boolean horizontal) { this.swipeHorizontal = horizontal; return this; }
        public Configurator enableDoubletap(boolean enable) { this.enableDoubletap = enable; return this; }
        public Configurator defaultPage(int page) { this.defaultPage = page; return this; }
        public Configurator enableAnnotationRendering(boolean enable) { this.annotationRendering = enable; return this; }
        public Configurator password(String password) { this.password = password; return this; }
        public Configurator spacing(int spacing) { this.spacing = spacing; return this; }
        public Configurator enableAntialiasing(boolean enable) { this.antialiasing = enable; return this; }
        public Configurator onPageError(OnPageErrorListener listener) { this.onPageError = listener; return this; }

        public void load() {
            show(this);
        }
    }
}
