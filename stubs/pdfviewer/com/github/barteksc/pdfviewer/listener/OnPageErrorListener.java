/* Stand-in for the barteksc PDF viewer (not served by any registry): told of a page that could not be drawn. */
package com.github.barteksc.pdfviewer.listener;

public interface OnPageErrorListener {
    void onPageError(int page, Throwable t);
}
