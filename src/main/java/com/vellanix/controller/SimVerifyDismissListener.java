/*
 * When a dialog closes, checks through a new GPSTracker whether location is enabled and, only if
 * it is not, shows the SIM verification screen's GPS prompt.
 */
package com.vellanix.controller;

import android.content.Context;
import android.content.DialogInterface;

import com.vellanix.location.GPSTracker;


import app.util.AppUtils2;

final class SimVerifyDismissListener implements DialogInterface.OnDismissListener {
    final Context context;

    SimVerifyDismissListener(Context context) {
        this.context = context;
    }

    public final void onDismiss(DialogInterface dialogInterface) {
        if (new GPSTracker(this.context).isLocationEnabled()) {
        } else {
            SimVerify.showGpsDialog(this.context);
        }
    }
}
