/*
 * Handles the settings tap on the pending approvals screen. A stale session timestamp sends the
 * user to the timeout error and login; otherwise the timestamp is renewed and ProfileFragment
 * replaces the container.
 */
package app.approval;

import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.profile.ProfileFragment;
import app.util.AppUtils2;

import com.vellanix.ippbpsp.R;

import java.util.Objects;

/**
 * Settings icon of the pending approvals screen: after the session check, opens ProfileFragment.
 */
final class SettingsClickListener implements View.OnClickListener {
    final PendingApprovalListFragment owner;

    SettingsClickListener(PendingApprovalListFragment pendingApprovalFragment2) {
        this.owner = pendingApprovalFragment2;
    }

    @Override
    public final void onClick(View view) {
        if (AppUtils2.isTimestampStale5Min(this.owner.getActivity())) {
            AppUtils2.showErrorAndLogin(this.owner.getActivity(), this.owner.getString(R.string.sessiontimeout));
            return;
        }
        // Renewing the timestamp before navigating restarts the session window, so every allowed
        // tap extends it.
        AppUtils2.saveCurrentTimestamp(this.owner.getActivity());
        FragmentManager fragmentManager = this.owner.getFragmentManager();
        // Fails at once with NullPointerException if the owner is detached and has no fragment
        // manager.
        Objects.requireNonNull(fragmentManager);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setReorderingAllowed(true);
        transaction.replace(R.id.container, new ProfileFragment());
        transaction.addToBackStack(null);
        transaction.commit();
    }
}
