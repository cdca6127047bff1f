/*
 * One error callback serves several VpaSelectionFragment requests, choosing its behaviour by the
 * type fixed at construction. Every branch first hides the fragment's loading indicator. Type 0
 * then shows the communication-error snackbar, and type 1 shows the network error message as a
 * snackbar. Any other type stops after hiding the indicator. Types 0 and 1 return without a
 * message when the fragment is no longer attached to an activity.
 */
package app.login;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.vellanix.ippbpsp.R;

import java.util.Objects;

import app.util.AppUtils2;

public final class RoutedErrorListener implements Response.ErrorListener {
    public final int type;
    public final VpaSelectionFragment fragment;

    public RoutedErrorListener(VpaSelectionFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        VpaSelectionFragment vpaSelectionFragment = this.fragment;
        // Type 0 reads its text from string resources, while type 1 asks AppUtils2 for a network
        // message based on the activity.
        switch (this.type) {
            case 0:
                vpaSelectionFragment.dismissLoading();
                error.toString();
                FragmentActivity activity = vpaSelectionFragment.getActivity();
                if (activity == null) {
                    return;
                }
                Activity activity2 = vpaSelectionFragment.getActivity();
                activity2.getWindow().getDecorView().getRootView();
                AppUtils2.showSnackbar(activity, vpaSelectionFragment.getResources().getString(R.string.err_msg_commm));
                return;
            case 1:
                vpaSelectionFragment.dismissLoading();
                FragmentActivity activity3 = vpaSelectionFragment.getActivity();
                if (activity3 == null) {
                    return;
                }
                Activity activity4 = vpaSelectionFragment.getActivity();
                activity4.getWindow().getDecorView().getRootView();
                FragmentActivity activity5 = vpaSelectionFragment.getActivity();
                Objects.requireNonNull(activity5);
                AppUtils2.showSnackbar(activity3, AppUtils2.getNetworkErrorMessage(activity5));
                return;
            default:
                vpaSelectionFragment.dismissLoading();
                return;
        }
    }
}
