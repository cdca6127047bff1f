/*
 * Volley error listener for MandateHistoryStatusFragment that hides the loading indicator and
 * shows a dialog with the generic error message from AppUtils2. Both mode branches run the same
 * steps, and the VolleyError's own detail is not shown.
 */
package app.mandate;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.util.AppUtils2;

public final class ErrorDialogListener implements Response.ErrorListener {
    public final MandateHistoryStatusFragment owner;
    public final int mode;

    public ErrorDialogListener(MandateHistoryStatusFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        switch (mode) {
            case 0: {
                MandateHistoryStatusFragment fragment = owner;
                // Loading is dismissed first so the indicator does not remain on screen under the
                // error dialog.
                fragment.dismissLoading();
                AppUtils2.showErrorDialog(fragment.getActivity(), AppUtils2.getErrorMessage(fragment.getActivity()));
                return;
            }
            default: {
                MandateHistoryStatusFragment fragment = owner;
                fragment.dismissLoading();
                AppUtils2.showErrorDialog(fragment.getActivity(), AppUtils2.getErrorMessage(fragment.getActivity()));
                return;
            }
        }
    }
}
