/*
 * Volley error callback for ManageVpaFragment that hides the progress indicator, then shows
 * AppUtils2's home error dialog with the network error message built for the owner's activity.
 */
package app.login;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.util.AppUtils2;

final class ErrorDialogListener implements Response.ErrorListener {
    final ManageVpaFragment owner;

    ErrorDialogListener(ManageVpaFragment manageVpaFragment) {
        this.owner = manageVpaFragment;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        this.owner.dismissProgress();
        AppUtils2.showHomeErrorDialog(this.owner.getActivity(), AppUtils2.getNetworkErrorMessage(this.owner.getActivity()));
    }
}
