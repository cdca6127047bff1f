/*
 * Checks the session on click. A stale session shows the session-timeout redirect dialog;
 * otherwise the saved timestamp is refreshed and a snackbar asks for the passcode.
 */
package com.vellanix.controller;

import android.view.View;

import com.vellanix.ippbpsp.R;

import app.util.AppUtils2;

final class ProfileSessionClickListener implements View.OnClickListener {
    final ProfileCreation profileCreation;


    ProfileSessionClickListener(ProfileCreation profileCreation) {
        this.profileCreation = profileCreation;
    }


    @Override
    public final void onClick(View view) {
        if (AppUtils2.isTimestampStale15Min(profileCreation.activity)) {
            AppUtils2.showLoginRedirectDialog(profileCreation.activity, profileCreation.getString(R.string.sessiontimeout));
        } else {
            // The timestamp is written only on the fresh path, after the staleness check has
            // passed.
            AppUtils2.saveCurrentTimestamp(profileCreation.activity);
            profileCreation.getWindow().getDecorView().getRootView();
            AppUtils2.showSnackbar(profileCreation.activity, profileCreation.getString(R.string.passcodereq));
        }
    }
}
