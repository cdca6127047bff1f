/*
 * Click handler that wipes all stored preferences, restarts MainActivity with CLEAR_TOP and
 * dismisses the tour dialog. The mode field selects a branch, but both branches run the same
 * steps, so every mode behaves alike.
 */
package com.vellanix.controller;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.util.AppUtils2;

public final class TourClickListener implements View.OnClickListener {
    public final TourPage tourPage;
    public final Context context;
    public final int mode;

    /**
     * The context arrives as a TourPage and is kept as a Context; its preferences are the ones
     * that get cleared.
     */
    public TourClickListener(TourPage tourPage, TourPage context, int mode) {
        this.mode = mode;
        this.tourPage = tourPage;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                TourPage tourPage = this.tourPage;
                Context context = this.context;
                AppUtils2.clearAllPrefs(context);
                Intent intent = new Intent(tourPage, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                tourPage.startActivity(intent);
                // The dialog is dismissed only after the new activity has been started.
                tourPage.dialog.dismiss();
                break;
            default:
                TourPage tourPage1 = this.tourPage;
                Context context1 = this.context;
                AppUtils2.clearAllPrefs(context1);
                Intent intent1 = new Intent(tourPage1, MainActivity.class);
                intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                tourPage1.startActivity(intent1);
                tourPage1.dialog.dismiss();
        }
    }
}
