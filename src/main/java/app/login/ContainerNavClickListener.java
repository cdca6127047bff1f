/*
 * Click handler for CreateVpaFragment: a stale session sends the user to login with the timeout
 * message, and a fresh one is refreshed before the navigation runs.
 */
package app.login;

import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.vellanix.ippbpsp.R;

import java.util.Objects;

import app.approval.PendingApprovalListFragment;
import app.util.AppUtils2;

/**
 * Opens a new PendingApprovalListFragment in R.id.container, but only while the session timestamp is
 * fresh.
 */
final class ContainerNavClickListener implements View.OnClickListener {
    final CreateVpaFragment owner;

    ContainerNavClickListener(CreateVpaFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void onClick(View view) {
        if (AppUtils2.isTimestampStale5Min(this.owner.getActivity())) {
            AppUtils2.showErrorAndLogin(this.owner.getActivity(), this.owner.getString(R.string.sessiontimeout));
            return;
        }
        // Refreshing before navigating restarts the staleness check from this click.
        AppUtils2.saveCurrentTimestamp(this.owner.getActivity());
        FragmentManager fragmentManager = this.owner.getFragmentManager();
        Objects.requireNonNull(fragmentManager);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        PendingApprovalListFragment pendingApprovalFragment2 = new PendingApprovalListFragment();
        // Lets the FragmentManager optimise the replace together with other pending operations.
        transaction.setReorderingAllowed(true);
        transaction.replace(R.id.container, pendingApprovalFragment2);
        // Adding the replace to the back stack lets Back restore CreateVpaFragment; without it the
        // replaced fragment would not come back.
        transaction.addToBackStack(null);
        transaction.commit();
    }
}
