/*
 * Dispatches clicks from several controls of a PayeeTxnHistoryFragment through one listener class,
 * with the kind given at construction choosing the branch. Kinds 0 and 1 go through the session
 * check in AppUtils2 before acting. Kind 2 and every other kind call static filter-dialog helpers
 * on the fragment without that check.
 */
package app.txnhistory;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.vellanix.ippbpsp.R;

import app.collections.Preconditions;
import app.util.AppUtils2;

/**
 * Kind selects the action. 0 only refreshes the session, 1 also pops the fragment back stack,
 * 2 shows the filter dialog, and any other value dismisses it.
 */
public final class ActionClickListener implements View.OnClickListener {
    /**
     * Never changes after construction; any value other than 0, 1 or 2, such as 3 or -1, reaches
     * the default branch.
     */
    public final int kind;
    public final PayeeTxnHistoryFragment fragment;

    public ActionClickListener(PayeeTxnHistoryFragment txnHistoryFragment2, int i_2) {
        this.kind = i_2;
        this.fragment = txnHistoryFragment2;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                // When the stored timestamp is stale, the timeout message is shown and the user is
                // sent to login; no new timestamp is saved.
                if (AppUtils2.isTimestampStale5Min(this.fragment.getActivity())) {
                    AppUtils2.showErrorAndLogin(this.fragment.getActivity(), this.fragment.getString(R.string.sessiontimeout));
                } else {
                    AppUtils2.saveCurrentTimestamp(this.fragment.getActivity());
                }
                break;
            case 1:
                if (AppUtils2.isTimestampStale5Min(this.fragment.getActivity())) {
                    AppUtils2.showErrorAndLogin(this.fragment.getActivity(), this.fragment.getString(R.string.sessiontimeout));
                } else {
                    AppUtils2.saveCurrentTimestamp(this.fragment.getActivity());
                    // getFragmentManager returns null when the fragment is not attached, hence the
                    // check before popBackStack.
                    FragmentManager fragmentManager = this.fragment.getFragmentManager();
                    Preconditions.checkNotNull(fragmentManager);
                    fragmentManager.popBackStack();
                }
                break;
            case 2:
                PayeeTxnHistoryFragment.showFilterDialog(this.fragment);
                break;
            default:
                PayeeTxnHistoryFragment.dismissFilterDialog(this.fragment);
        }
    }
}
