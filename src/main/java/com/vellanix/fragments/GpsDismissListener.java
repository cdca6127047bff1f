/*
 * Runs the GPS tracker check again whenever the GPS dialog closes and opens a new dialog if it
 * returns false, so the dialog reappears until the check passes.
 */
package com.vellanix.fragments;

import android.content.Context;
import android.content.DialogInterface;

import com.vellanix.location.GPSTracker;

final class GpsDismissListener implements DialogInterface.OnDismissListener {
    final Context context;

    GpsDismissListener(Context context) {
        this.context = context;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (new GPSTracker(context).a()) {
        } else {
            Frag_ForgotPassword.showGpsDialog(context);
        }
    }
}
