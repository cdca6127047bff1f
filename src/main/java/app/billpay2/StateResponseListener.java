/*
 * Volley success callback that forwards the raw response, with the tag fixed at construction, to
 * BillSelectionFragment.handleResponse. Any exception there is logged through AppUtils2.logError
 * instead of reaching Volley.
 */
package app.billpay2;



import app.util.AppUtils2;

import com.android.volley.Response;

final class StateResponseListener implements Response.Listener {
	final BillSelectionFragment fragment;
	final String tag;

	StateResponseListener(BillSelectionFragment billSelectionFragment, String tag) {
		this.fragment = billSelectionFragment;
		this.tag = tag;
	}

    @Override
    public final void onResponse(Object object) {
        try {
            BillSelectionFragment.handleResponse(this.fragment, object,this.tag);
        } catch (Exception e) {
            AppUtils2.logError(e);
        }
    }
}
