/*
 * Updates the tour's logo, title and description views to match the selected page, and keeps the
 * skip text hidden. The views written are whichever ones the TourPage fields reference at that
 * moment; TourPagerAdapter reassigns those fields in instantiateItem and setPrimaryItem. Positions
 * 0 to 3 each pick the matching numbered drawable and strings, and any other position changes
 * nothing.
 */
package com.vellanix.controller;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.vellanix.ippbpsp.R;

final class TourPageChangeListener implements ViewPager.OnPageChangeListener {
   final TourPage tourPage;

   TourPageChangeListener(TourPage tourPage) {
      this.tourPage = tourPage;
   }

   /**
    * Scroll progress and scroll-state changes are ignored; only selections matter.
    */
   public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
   }

   @SuppressLint("RestrictedApi")
   public final void onPageSelected(int position) {
      // The four positions match the adapter's page count of 4. Each block sets the same three
      // views, and only the resource numbers differ.
      if(position == 0) {
         this.tourPage.logoView.setImageResource(R.drawable.ic_tourpage1);
         this.tourPage.titleView.setText(this.tourPage.getString(R.string.tourpage_header_1));
         this.tourPage.descriptionView.setText(this.tourPage.getString(R.string.tourpage_info_1));
         this.tourPage.skipText.setVisibility(View.GONE);
      }

      if(position == 1) {
         this.tourPage.logoView.setImageResource(R.drawable.ic_tourpage2);
         this.tourPage.titleView.setText(this.tourPage.getString(R.string.tourpage_header_2));
         this.tourPage.descriptionView.setText(this.tourPage.getString(R.string.tourpage_info_2));
         this.tourPage.skipText.setVisibility(View.GONE);
      }

      if(position == 2) {
         this.tourPage.logoView.setImageResource(R.drawable.ic_tourpage3);
         this.tourPage.titleView.setText(this.tourPage.getString(R.string.tourpage_header_3));
         this.tourPage.descriptionView.setText(this.tourPage.getString(R.string.tourpage_info_3));
         this.tourPage.skipText.setVisibility(View.GONE);
      }

      if(position == 3) {
         this.tourPage.logoView.setImageResource(R.drawable.ic_tourpage4);
         this.tourPage.titleView.setText(this.tourPage.getString(R.string.tourpage_header_4));
         this.tourPage.descriptionView.setText(this.tourPage.getString(R.string.tourpage_info_4));
         this.tourPage.skipText.setVisibility(View.GONE);
      }

   }

   public final void onPageScrollStateChanged(int state) {
   }
}
