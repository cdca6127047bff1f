/*
 * Runs on the Volley error path of a request started from RegisteredBillerAdapter.
 */
package app.billpay;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.util.AppUtils2;

/**
 * A failed biller deletion hides the adapter's progress indicator, then shows the network error.
 */
final class BillerDeleteErrorListener implements Response.ErrorListener {
    final RegisteredBillerAdapter owner;

    BillerDeleteErrorListener(RegisteredBillerAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Hidden first so the progress indicator does not stay on screen behind the error dialog.
        owner.hideProgress();
        Context context = owner.context;
        // The dialog text comes from getNetworkErrorMessage for the same context, not from the
        // VolleyError.
        AppUtils2.showHomeErrorDialog(context, AppUtils2.getNetworkErrorMessage(context));
    }
}
