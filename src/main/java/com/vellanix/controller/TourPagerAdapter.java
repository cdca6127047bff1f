/*
 * Supplies four tour pages to a ViewPager, each inflated from the same pager_item layout. Every
 * inflated page starts with the first page's image and text and hides the skip text. Each
 * inflation also wires the floating action button to move on from the tour. The page view itself
 * serves as the key object, which is why destroyItem and isViewFromObject work on it directly.
 */
package com.vellanix.controller;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellanix.ippbpsp.R;

import app.util.AppUtils2;
import androidx.viewpager.widget.PagerAdapter;

final class TourPagerAdapter extends PagerAdapter {
    final TourPage tourPage;

    TourPagerAdapter(TourPage tourPage) {
        this.tourPage = tourPage;
    }

    /**
     * Removes the page view, which is the same object that instantiateItem returned as the key.
     */
    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public final int getCount() {
        return 4;
    }

    @Override
    @SuppressLint("RestrictedApi")
    public final Object instantiateItem(ViewGroup container, int position) {
        // The view stays null if inflation throws, and null is then returned as the page key.
        View view = null;

        try {
            view = View.inflate(container.getContext(), R.layout.pager_item, (ViewGroup) null);
            // The views are stored on TourPage; setPrimaryItem points them back at the current
            // page, whose references TourPageChangeListener updates.
            tourPage.logoView = (ImageView) view.findViewById(R.id.imgview_tour_img);
            ImageView itemImage = (ImageView) view.findViewById(R.id.item_img);
            tourPage.titleView = (TextView) view.findViewById(R.id.textView_title);

            tourPage.titleView.setTypeface(tourPage.typeFaceClass.getTitleTypeface());
            tourPage.descriptionView = (TextView) view.findViewById(R.id.textView_tour_info);

            tourPage.descriptionView.setTypeface(tourPage.typeFaceClass.getInfoTypeface());
            tourPage.logoView.setImageResource(R.drawable.ic_tourpage1);
            tourPage.titleView.setText(tourPage.getString(R.string.tourpage_header_1));
            tourPage.descriptionView.setText(tourPage.getString(R.string.tourpage_info_1));

            tourPage.skipText.setVisibility(View.GONE);

            // The button receives a fresh listener on each instantiation; every one of them calls
            // gotoTSimptVerify.
            tourPage.floatingActionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    TourPage.gotoTSimptVerify(tourPage);
                }
            });
            // -1 is MATCH_PARENT for both width and height.
            container.addView(view, -1, -1);
        } catch (Exception e) {
            AppUtils2.logError(e);
        }

        return view;
    }

    @Override
    public final void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // A null object leaves the TourPage view fields as they were.
        if (object != null) {
            View view = (View) object;
            tourPage.logoView = (ImageView) view.findViewById(R.id.imgview_tour_img);
            tourPage.titleView = (TextView) view.findViewById(R.id.textView_title);
            tourPage.descriptionView = (TextView) view.findViewById(R.id.textView_tour_info);
        }
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the page view itself as the
        // key.
        return view == object;
    }
}
