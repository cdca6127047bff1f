/* Stand-in for the barteksc PDF viewer (not served by any registry): told when another page is shown. */
package com.github.barteksc.pdfviewer.listener;

/**
 * This stub's PDFView never calls it, unlike the library.
 */
public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
