/*
 * Volley error callback for ManageVpaFragment requests: it hides the owner's progress indicator
 * and shows the communication-error snackbar. The mode chosen at construction selects a branch,
 * but both branches run the same steps.
 */
package app.login;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.vellanix.ippbpsp.R;

import app.util.AppUtils2;

public final class CommErrorListener implements Response.ErrorListener {
    /**
     * Branch selector; 0 and every other value lead to identical handling.
     */
    public final int mode;
    public final ManageVpaFragment owner;

    public CommErrorListener(ManageVpaFragment manageVpaFragment, int i) {
        this.mode = i;
        this.owner = manageVpaFragment;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        switch (this.mode) {
            case 0:
                ManageVpaFragment manageVpaFragment = this.owner;
                // Dismissed before the snackbar so the indicator does not stay up after the
                // request has failed.
                manageVpaFragment.dismissProgress();
                FragmentActivity activity = manageVpaFragment.getActivity();
                manageVpaFragment.getActivity().getWindow().getDecorView().getRootView();
                AppUtils2.showSnackbar(activity, manageVpaFragment.getString(R.string.err_msg_commm));
                return;
            default:
                ManageVpaFragment manageVpaFragment2 = this.owner;
                manageVpaFragment2.dismissProgress();
                FragmentActivity activity2 = manageVpaFragment2.getActivity();
                manageVpaFragment2.getActivity().getWindow().getDecorView().getRootView();
                AppUtils2.showSnackbar(activity2, manageVpaFragment2.getString(R.string.err_msg_commm));
                return;
        }
    }
}
