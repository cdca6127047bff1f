/*
 * After the session check, it refreshes the timestamp and runs one transaction on
 * BlockUnblockFragment's manager that replaces R.id.container with a new
 * PendingApprovalListFragment. The transaction is added to the back stack, so popping it restores
 * the view it replaced.
 */
package app.profile;

import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.approval.PendingApprovalListFragment;
import com.vellanix.ippbpsp.R;
import app.util.AppUtils2;

import java.util.Objects;

/**
 * Notification icon handler for BlockUnblockFragment. It opens PendingApprovalListFragment in
 * R.id.container.
 */
final class ReplaceWithFragmentClickListener implements View.OnClickListener
{
    final BlockUnblockFragment fragment;

    ReplaceWithFragmentClickListener(BlockUnblockFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view)
    {
        if (AppUtils2.isTimestampStale5Min(fragment.getActivity()).booleanValue()) {
            AppUtils2.showErrorAndLogin(fragment.getActivity(), fragment.getString(R.string.sessiontimeout));
            return;
        }
        AppUtils2.saveCurrentTimestamp(fragment.getActivity());
        FragmentManager fragmentManager = fragment.getFragmentManager();
        Objects.requireNonNull(fragmentManager);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        PendingApprovalListFragment txnSpamReportFragment = new PendingApprovalListFragment();
        // setReorderingAllowed lets the manager optimise this transaction together with others
        // pending in the same pass.
        transaction.setReorderingAllowed(true);
        transaction.replace(R.id.container, txnSpamReportFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }
}
