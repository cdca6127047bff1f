/*
 * Volley error handler for MainActivity requests that hides the progress indicator and shows a
 * common network error dialog.
 */
package com.vellanix.controller;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.util.AppUtils2;

final class MainActivityErrorListener implements Response.ErrorListener {
    final MainActivity activity;

    MainActivityErrorListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * The VolleyError itself is not inspected, so every failure type shows the same message.
     */
    public final void onErrorResponse(VolleyError error) {
        this.activity.dismissProgress();
        MainActivity self = this.activity.self;
        AppUtils2.showCommonErrorDialog(self, AppUtils2.getNetworkErrorMessage(self));
    }
}
