/*
 * Volley error callback for a GetFeedbackStatus request. It closes the fragment's loader and shows
 * an error dialog on the fragment's host activity, and it is the error partner of
 * FeedbackStatusResponseListener.
 */
package app.txnhistory;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.util.AppUtils2;

/**
 * A failed GetFeedbackStatus leaves the list as it is and only shows the network message.
 */
final class FeedbackStatusErrorListener implements Response.ErrorListener {
    final ComplaintListFragment fragment;

    FeedbackStatusErrorListener(ComplaintListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        // The loader is dismissed first, so it never stays open over the error dialog.
        this.fragment.dismissLoading();
        AppUtils2.showHomeErrorDialog(this.fragment.hostActivity, AppUtils2.getNetworkErrorMessage(this.fragment.hostActivity));
    }
}
