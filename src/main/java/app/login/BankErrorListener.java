/*
 * Volley error callback for CreateVpaFragment requests. It hides the fragment's progress dialog,
 * then shows the generic network-error dialog, throwing first if the fragment has no activity.
 */
package app.login;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Objects;

import app.util.AppUtils2;

final class BankErrorListener implements Response.ErrorListener {

    final CreateVpaFragment fragment;

    BankErrorListener(CreateVpaFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        fragment.dismissProgress();
        Objects.requireNonNull(fragment.getActivity());
        AppUtils2.showHomeErrorDialog(fragment.getActivity(), AppUtils2.getNetworkErrorMessage(fragment.getActivity()));
    }
}
