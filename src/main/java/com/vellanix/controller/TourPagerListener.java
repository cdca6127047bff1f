/*
 * Recolours the tour's page indicator dots. On each selection every dot is reset to the plain
 * drawable, then the dot at the selected position gets the red one.
 */
package com.vellanix.controller;

import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.vellanix.ippbpsp.R;

import java.util.Objects;

final class TourPagerListener implements ViewPager.OnPageChangeListener {
    final TourPage tourPage;

    TourPagerListener(TourPage tourPage) {
        this.tourPage = tourPage;
    }

    public final void onPageScrollStateChanged(int state) {
    }

    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    public final void onPageSelected(int position) {
        // The loop covers dotCount entries, so dots must hold at least that many, and position
        // must also be a valid index into dots.
        for (int i = 0; i < tourPage.dotCount; i++) {
            ImageView dot = tourPage.dots[i];
            TourPage context = tourPage.context;
            // A null context throws NullPointerException here, before ContextCompat is called.
            Objects.requireNonNull(context);
            dot.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.selecteditem_dot));
        }

        ImageView selectedDot = tourPage.dots[position];
        TourPage selectedContext = tourPage.context;
        Objects.requireNonNull(selectedContext);
        selectedDot.setImageDrawable(ContextCompat.getDrawable(selectedContext, R.drawable.selecteditem_dotred));
    }
}
