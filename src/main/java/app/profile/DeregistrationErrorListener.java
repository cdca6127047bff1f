/*
 * Handles a failed request for ProfileFragment. Progress is dismissed before the attachment check,
 * so the spinner goes away even when no message can be shown.
 */
package app.profile;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.util.AppUtils2;

import java.util.Objects;

/**
 * Volley error path for the profile request: closes progress, then shows a network error snackbar.
 */
final class DeregistrationErrorListener implements Response.ErrorListener {
    final ProfileFragment fragment;

    DeregistrationErrorListener(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        this.fragment.dismissProgress();
        FragmentActivity activity = this.fragment.getActivity();
        // Nothing is shown if the fragment detached before the error arrived.
        if (activity == null) return;
        this.fragment.getActivity().getWindow().getDecorView().getRootView();
        // The activity is read again here, and requireNonNull throws if the fragment detached
        // between the earlier check and this call.
        AppUtils2.showSnackbar(activity, AppUtils2.getNetworkErrorMessage(Objects.requireNonNull(this.fragment.getActivity())));
    }
}
