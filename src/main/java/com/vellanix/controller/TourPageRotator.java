/*
 * Advances the tour page's auto-rotating slide, stepping a shared counter through the dot
 * indicators and updating the logo, title, description and pager position together.
 */
package com.vellanix.controller;

import android.widget.TextView;

import com.vellanix.ippbpsp.R;

final class TourPageRotator implements Runnable {
    final TourPage tourPage;

    TourPageRotator(TourPage tourPage) {
        this.tourPage = tourPage;
    }

    public final void run() {
        // The counter wraps to 0 once it reaches the number of dots, so with four dots it runs 0,
        // 1, 2, 3, 0.
        if (this.tourPage.counter == this.tourPage.dots.length) {
            this.tourPage.counter = 0;
        }
        // The current value drives this slide, and the stored counter moves one ahead for the next
        // run.
        int counter = this.tourPage.counter;
        this.tourPage.counter++;
        // Only slides 0 to 3 have content. A larger counter, which is possible with more than four
        // dots, moves the pager but leaves the logo and texts as they were.
        if (counter == 0) {
            this.tourPage.logoView.setImageResource(R.drawable.ic_tourpage1);
            this.tourPage.titleView.setText(this.tourPage.getString(R.string.tourpage_header_1));
            this.tourPage.descriptionView.setText(this.tourPage.getString(R.string.tourpage_info_1));
        } else if (counter == 1) {
            this.tourPage.logoView.setImageResource(R.drawable.ic_tourpage2);
            this.tourPage.titleView.setText(this.tourPage.getString(R.string.tourpage_header_2));
            this.tourPage.descriptionView.setText(this.tourPage.getString(R.string.tourpage_info_2));
        } else if (counter == 2) {
            this.tourPage.logoView.setImageResource(R.drawable.ic_tourpage3);
            this.tourPage.titleView.setText(this.tourPage.getString(R.string.tourpage_header_3));
            this.tourPage.descriptionView.setText(this.tourPage.getString(R.string.tourpage_info_3));
        } else if (counter == 3) {
            this.tourPage.logoView.setImageResource(R.drawable.ic_tourpage4);
            this.tourPage.titleView.setText(this.tourPage.getString(R.string.tourpage_header_4));
            this.tourPage.descriptionView.setText(this.tourPage.getString(R.string.tourpage_info_4));
        }
        // The pager follows the same index, so the indicator and the content stay in step.
        this.tourPage.viewPager.setCurrentItem(counter);
    }
}
