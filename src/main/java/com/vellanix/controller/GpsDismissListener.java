/*
 * Re-checks GPS each time a dialog is dismissed, and if GPS is still off it calls
 * MainActivity.showGpsDialog again.
 */
package com.vellanix.controller;

import android.content.Context;
import android.content.DialogInterface;

import com.vellanix.location.GPSTracker;

import app.util.AppUtils2;


final class GpsDismissListener implements DialogInterface.OnDismissListener {
    final Context context;

    GpsDismissListener(Context context) {
        this.context = context;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // A new GPSTracker is built on each dismissal, so the check reads the current setting.
        GPSTracker gpsTracker = new GPSTracker(context);
        if (!gpsTracker.isGpsEnabled()) {
            MainActivity.showGpsDialog(context);
        } else {
        }
    }
}
