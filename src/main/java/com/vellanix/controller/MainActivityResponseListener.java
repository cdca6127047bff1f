/*
 * Volley success handler that closes MainActivity's progress indicator and passes the response,
 * with the source tag given at construction, to the signature-check handler.
 */
package com.vellanix.controller;

import com.android.volley.Response;



import app.util.AppUtils2;

final class MainActivityResponseListener implements Response.Listener {
    final MainActivity activity;
    final String source;

    MainActivityResponseListener(MainActivity activity, String source) {
        this.activity = activity;
        this.source = source;
    }

    public final void onResponse(Object response) {
        // Dismissing first keeps the progress hidden even if handling the response throws.
        this.activity.dismissProgress();

        try {
            MainActivity.onSignatureCheckResponse(this.activity, response, this.source);
        } catch (Exception e) {
            // Failures while handling are only logged, and the user sees nothing further.
            AppUtils2.logError(e);
        }
    }
}
