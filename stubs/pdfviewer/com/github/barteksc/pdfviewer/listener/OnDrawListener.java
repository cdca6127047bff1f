/* Stand-in for the barteksc PDF viewer (not served by any registry): draws over a rendered page. */
package com.github.barteksc.pdfviewer.listener;

import android.graphics.Canvas;

/**
 * This stub's PDFView never calls it, unlike the library.
 */
public interface OnDrawListener {
    void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage);
}
