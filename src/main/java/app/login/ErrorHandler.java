/*
 * Volley error callback for BankAccountListFragment. It hides the fragment's progress indicator,
 * then shows AppUtils2's home error dialog with a network-error message built from the fragment's
 * activity.
 */
package app.login;

import androidx.fragment.app.FragmentActivity;

import app.util.AppUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Objects;

final class ErrorHandler implements Response.ErrorListener {
    final BankAccountListFragment owner;

    ErrorHandler(BankAccountListFragment bankAccountListFragment) {
        this.owner = bankAccountListFragment;
    }

    @Override // com.android.volley.Response.ErrorListener
    public final void onErrorResponse(VolleyError error) {
        // Progress is hidden before the dialog appears, so the spinner does not stay over the
        // error.
        this.owner.dismissProgress();
        FragmentActivity activity = this.owner.getActivity();
        FragmentActivity activity2 = this.owner.getActivity();
        Objects.requireNonNull(activity2);
        AppUtils2.showHomeErrorDialog(activity, AppUtils2.getNetworkErrorMessage(activity2));
    }
}
