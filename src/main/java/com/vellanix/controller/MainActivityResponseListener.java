package com.vellanix.controller;

import com.android.volley.Response;

import java.util.Objects;

import javax.net.ssl.X509TrustManager;

import app.util.AppUtils2;

/**
 * Handles the server response for MainActivity.
 */
final class MainActivityResponseListener implements Response.Listener {
    final MainActivity activity;
    final String source;

    MainActivityResponseListener(MainActivity activity, String source) {
        this.activity = activity;
        this.source = source;
    }

    public final void onResponse(Object response) {
        // Hides the progress first, so it closes even if the check below throws.
        this.activity.dismissProgress();
        Objects.toString(response);
        X509TrustManager trustManager = AppUtils2.trustManager;

        try {
            // Errors from the signature check are logged and not rethrown.
            MainActivity.onSignatureCheckResponse(this.activity, response, this.source);
        } catch (Exception e) {
            AppUtils2.logError(e);
        }
    }
}
