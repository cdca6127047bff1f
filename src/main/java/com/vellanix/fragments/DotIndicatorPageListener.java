/*
 * Keeps the banner dots in step with the pager: on each page change every dot gets the plain
 * drawable, then the selected page's dot gets the red one.
 */
package com.vellanix.fragments;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.vellanix.ippbpsp.R;

final class DotIndicatorPageListener implements ViewPager.OnPageChangeListener {
    private final Frag_Overview overview;

    DotIndicatorPageListener(Frag_Overview overview) {
        this.overview = overview;
    }

    @Override
    public void onPageSelected(int position) {
        // Skipped when the fragment is detached and has no activity to load the drawables from.
        if (overview.isAdded()) {
            for (int i = 0; i < overview.dotCount; i++) {
                overview.sliderDots[i].setImageDrawable(ContextCompat.getDrawable(overview.getActivity(), R.drawable.selecteditem_dot));
            }

            overview.sliderDots[position].setImageDrawable(ContextCompat.getDrawable(overview.getActivity(), R.drawable.selecteditem_dotred));
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
