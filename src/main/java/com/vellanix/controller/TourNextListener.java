/*
 * Moves on from the tour by calling TourPage.gotoTSimptVerify on click.
 */
package com.vellanix.controller;

import android.view.View;

final class TourNextListener implements View.OnClickListener {
   final TourPage tourPage;

   TourNextListener(TourPage tourPage) {
      this.tourPage = tourPage;
   }

   public final void onClick(View view) {
      TourPage.gotoTSimptVerify(tourPage);
   }
}
