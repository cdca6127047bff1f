/*
 * Layout-change callback with an empty body. It ignores the view and all eight coordinates, so
 * adding it changes nothing.
 */
package com.vellanix.controller;

import android.view.View;

/**
 * Layout listener of the tour pager. The pages lay themselves out, so a layout change needs no
 * further work.
 */
final class TourLayoutChangeListener implements View.OnLayoutChangeListener {

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom,
                                     int oldLeft, int oldTop, int oldRight, int oldBottom) {
    }
}
