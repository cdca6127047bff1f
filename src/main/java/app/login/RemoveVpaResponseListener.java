/*
 * Volley success listener for the UPI ID removal request. It keeps the action string given at
 * creation and passes it, with the fragment and the raw reply, to
 * ManageVpaFragment.handleRemoveResponse.
 */
package app.login;

import com.android.volley.Response;



import app.util.AppUtils2;

/**
 * Handles the remove response. Progress is cleared first, and any exception from the handler is
 * logged instead of reaching Volley.
 */
final class RemoveVpaResponseListener implements Response.Listener {
    final String action;
    final ManageVpaFragment owner;

    RemoveVpaResponseListener(ManageVpaFragment manageVpaFragment, String action) {
        this.owner = manageVpaFragment;
        this.action = action;
    }

    @Override
    public final void onResponse(Object obj) {
        this.owner.dismissProgress();
        try {
            ManageVpaFragment.handleRemoveResponse(this.owner, obj, this.action);
        } catch (Exception e) {
            AppUtils2.logError(e);
        }
    }
}
