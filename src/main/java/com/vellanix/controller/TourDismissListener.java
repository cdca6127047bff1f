/*
 * Closes the tour page's dialog on click, with no other side effect.
 */
package com.vellanix.controller;

import android.view.View;

final class TourDismissListener implements View.OnClickListener {
    final TourPage tourPage;

    TourDismissListener(TourPage tourPage) {
        this.tourPage = tourPage;
    }

    public final void onClick(View v) {
        tourPage.dialog.dismiss();
    }
}
