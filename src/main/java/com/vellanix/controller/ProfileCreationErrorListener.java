/*
 * Volley error callback for a ProfileCreation request that holds the screen it reports to.
 */
package com.vellanix.controller;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.vellanix.ippbpsp.R;

import app.util.AppUtils2;

final class ProfileCreationErrorListener implements Response.ErrorListener {
    /**
     * Kept so the callback can reach the screen's progress indicator, activity field and string
     * resources.
     */
    final ProfileCreation screen;

    ProfileCreationErrorListener(ProfileCreation profileCreation) {
        this.screen = profileCreation;
    }

    /**
     * Any network failure closes the progress indicator and shows one generic communication error.
     */
    public final void onErrorResponse(VolleyError volleyError) {
        this.screen.dismissProgress();
        this.screen.getWindow().getDecorView().getRootView();
        AppUtils2.showSnackbar(this.screen.activity, this.screen.getString(R.string.err_msg_commm));
    }
}
