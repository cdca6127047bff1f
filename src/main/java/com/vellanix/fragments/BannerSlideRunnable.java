/*
 * Fills the overview fragment's banner pager from its cached bitmaps and starts an endless
 * auto-slide, or hides the pager when the parsed banner list is empty. It reads and writes
 * Frag_Overview's bannerBitmaps, bannerPager and slideTimer directly. A java.util.Timer ticks on
 * its own background thread, so each tick only posts a page-change Runnable to a Handler, and the
 * pager is changed on that Handler's thread. Any exception, such as a JSONException from the
 * banner list, is logged and the setup stops.
 */
package com.vellanix.fragments;

import android.os.Handler;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;

import app.parse.ResponseParser;
import app.util.AppUtils2;

final class BannerSlideRunnable implements Runnable {
    private final Frag_Overview overview;
    private final Handler handler;

    BannerSlideRunnable(Frag_Overview overview, Handler handler) {
        this.overview = overview;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            if (overview.bannerBitmaps != null && overview.bannerBitmaps.size() > 0) {
                // The adapter wraps the cached bitmaps, and no padding clip with zero margin puts
                // the pages edge to edge.
                overview.bannerPager.setAdapter(new Frag_Overview.ImageSliderAdapter(overview.getActivity(), overview.bannerBitmaps));
                overview.bannerPager.setClipToPadding(false);
                overview.bannerPager.setPageMargin(0);

                // Advances one page and wraps after the last one, so with 3 bitmaps the pages go
                // 0, 1, 2, 0, 1 and so on.
                final Runnable slideRunnable = new Runnable() {
                    public void run() {
                        if (overview.bannerPager.getCurrentItem() < (overview.bannerBitmaps.size() - 1)) {
                            overview.bannerPager.setCurrentItem(overview.bannerPager.getCurrentItem() + 1);
                        } else {
                            overview.bannerPager.setCurrentItem(0);
                        }
                    }
                };

                // The new Timer replaces whatever slideTimer held; the first tick comes after 500
                // ms and then one every 3000 ms.
                overview.slideTimer = new Timer();
                overview.slideTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        handler.post(slideRunnable);
                    }
                }, 500, 3000);
            } else {
                final JSONArray bannerArray = new JSONArray();
                final JSONArray banners = ResponseParser.bannerList;
                // The pager is shown only when the parsed banner list has entries; a null or empty
                // list sets it to GONE below.
                if (banners != null && banners.length() > 0) {
                    overview.bannerPager.setVisibility(View.VISIBLE);
                    for (int i = 0; i < banners.length(); i++) {
                        final String bannerName = banners.getJSONObject(i).getString("BannerName");
                        final String bannerType = banners.getJSONObject(i).getString("BannerDataType");
                    }

                    if (overview.bannerBitmaps != null && overview.bannerBitmaps.size() > 0) {
                        overview.bannerPager.setAdapter(new Frag_Overview.ImageSliderAdapter(overview.getActivity(), overview.bannerBitmaps));
                        overview.bannerPager.setClipToPadding(false);
                        overview.bannerPager.setPageMargin(0);

                        // This local Handler shadows the constructor's one and binds to the looper
                        // of the thread running this method.
                        final Handler handler = new Handler();
                        final Runnable slideRunnable = new Runnable() {
                            public void run() {
                                if (overview.bannerPager.getCurrentItem() < (banners.length() - 1)) {
                                    overview.bannerPager.setCurrentItem(overview.bannerPager.getCurrentItem() + 1);
                                } else {
                                    overview.bannerPager.setCurrentItem(0);
                                }
                            }
                        };
                        overview.slideTimer = new Timer();
                        overview.slideTimer.schedule(new BannerTimerTask(handler, slideRunnable), 500, 3000);
                    }
                } else {
                    overview.bannerPager.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            AppUtils2.logError(e);
        }
    }
}
