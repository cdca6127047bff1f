/*
 * Error path for QuickPayAccountFragment's requests. Progress is hidden first, so it goes away
 * even when the fragment has detached and no dialog can be shown.
 */
package app.sendmoney;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Objects;

import app.util.AppUtils2;

/**
 * Volley error callback that hides progress and shows a generic network error. The VolleyError
 * itself is not inspected.
 */
final class AccountAddressCheckErrorListener implements Response.ErrorListener {
    final QuickPayAccountFragment owner;

    AccountAddressCheckErrorListener(QuickPayAccountFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        this.owner.hideProgress();
        FragmentActivity activity = this.owner.getActivity();
        // getActivity is read twice, and both results must be non-null. A fragment that detaches
        // between the two reads still skips the dialog.
        FragmentActivity currentActivity = this.owner.getActivity();
        // Skips the dialog if the fragment is detached; progress has already been hidden.
        if (activity == null || currentActivity == null) {
            return;
        }
        Objects.requireNonNull(currentActivity);
        // The requireNonNull cannot throw here, because the null case has already returned. The
        // message is built from the second read and shown through the first.
        AppUtils2.showHomeErrorDialog(activity, AppUtils2.getNetworkErrorMessage(currentActivity));
    }
}
