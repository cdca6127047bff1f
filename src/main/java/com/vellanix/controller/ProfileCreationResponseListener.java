/*
 * Volley success callback for a ProfileCreation request. It closes the progress indicator and
 * passes the response, together with the request data it was built with, to
 * ProfileCreation.handleProfileResponse.
 */
package com.vellanix.controller;


import com.android.volley.Response;

import app.util.AppUtils2;

final class ProfileCreationResponseListener implements Response.Listener {
    /**
     * The request string captured when the listener was built, because onResponse receives only
     * the response.
     */
    final String requestData;

    final ProfileCreation screen;

    ProfileCreationResponseListener(ProfileCreation profileCreation, String str) {
        this.screen = profileCreation;
        this.requestData = str;
    }

    public final void onResponse(Object obj) {
        // Dismissed first, so the progress indicator closes even if handling the response throws.
        this.screen.dismissProgress();
        String valueOf = String.valueOf(obj);
        try {
            // Any exception is logged and swallowed, and the screen shows no error.
            ProfileCreation.handleProfileResponse(this.screen, obj, this.requestData);
        } catch (Exception e) {
            AppUtils2.logError(e);
        }
    }
}
