/*
 * Handles a failed request for ChangePinFragment by first dismissing its progress and then showing
 * the activity's network error message in a snackbar. The error object itself is never read.
 */
package app.mandate;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.util.AppUtils2;

/**
 * Network errors of ChangePinFragment's requests: the progress goes and the error message shows.
 */
public final class RequestErrorListener implements Response.ErrorListener {
    public final ChangePinFragment owner;

    public RequestErrorListener(ChangePinFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        owner.dismissProgress();
        AppUtils2.showSnackbar(owner.getActivity(), AppUtils2.getNetworkErrorMessage(owner.getActivity()));
    }
}
