/*
 * Navigation click handler for ManageVpaFragment. If AppUtils2 reports the saved timestamp stale,
 * the user gets the session-timeout message and login; otherwise the timestamp is refreshed and
 * the list screen opens.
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
 * Opens a new PendingApprovalListFragment in R.id.container after the session check. Each click
 * builds a fresh instance.
 */
final class PaymentScreenNavClickListener implements View.OnClickListener {
    final ManageVpaFragment owner;

    PaymentScreenNavClickListener(ManageVpaFragment manageVpaFragment) {
        this.owner = manageVpaFragment;
    }

    @Override
    public final void onClick(View view) {
        if (AppUtils2.isTimestampStale5Min(this.owner.getActivity())) {
            AppUtils2.showErrorAndLogin(this.owner.getActivity(), this.owner.getString(R.string.sessiontimeout));
            return;
        }
        // Refreshed only after the stale check has passed, so a click on an expired session never
        // extends it.
        AppUtils2.saveCurrentTimestamp(this.owner.getActivity());
        FragmentManager fragmentManager = this.owner.getFragmentManager();
        Objects.requireNonNull(fragmentManager);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        PendingApprovalListFragment pendingApprovalFragment2 = new PendingApprovalListFragment();
        transaction.setReorderingAllowed(true);
        transaction.replace(R.id.container, pendingApprovalFragment2);
        // Recording the replace on the back stack, with no name, lets Back bring ManageVpaFragment
        // back.
        transaction.addToBackStack(null);
        transaction.commit();
    }
}
