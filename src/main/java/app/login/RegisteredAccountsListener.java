/*
 * Add button of ManageVpaFragment, gated on the stored session timestamp. A stale timestamp shows
 * the timeout message and goes to login; a fresh one is refreshed and
 * ManageVpaFragment.navigateToVpaHome is called.
 */
package app.login;

import android.view.View;

import app.util.AppUtils2;

import com.vellanix.ippbpsp.R;

/**
 * Add button of the UPI ID list: after the session check, opens the create-UPI-ID screen.
 */
final class RegisteredAccountsListener implements View.OnClickListener {
    final ManageVpaFragment owner;

    RegisteredAccountsListener(ManageVpaFragment manageVpaFragment) {
        this.owner = manageVpaFragment;
    }

    @Override
    public final void onClick(View view) {
        if (AppUtils2.isTimestampStale5Min(this.owner.getActivity())) {
            AppUtils2.showErrorAndLogin(this.owner.getActivity(), this.owner.getString(R.string.sessiontimeout));
            return;
        }
        // Refreshing before navigating starts the next screen with a new idle window.
        AppUtils2.saveCurrentTimestamp(this.owner.getActivity());
        ManageVpaFragment.navigateToVpaHome(this.owner);
    }
}
