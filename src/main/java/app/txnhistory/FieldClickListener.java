/*
 * Serves the controls of TxnDetailsFragment with one listener class, the kind chosen at
 * construction deciding the action. Kinds 0, 1, 6 and the default first check the stored session
 * timestamp and send the user to login when it is stale. Kinds 2 to 5 call static helpers on the
 * fragment at once, with no such check.
 */
package app.txnhistory;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.vellanix.ippbpsp.R;

import app.collections.Preconditions;
import app.util.AppUtils2;

public final class FieldClickListener implements View.OnClickListener {
    /**
     * Kinds above 6 or below 0 all take the default branch, which shows txtEmail.
     */
    public final int kind;
    public final TxnDetailsFragment fragment;

    public FieldClickListener(TxnDetailsFragment txnDetailsFragment, int i_2) {
        this.kind = i_2;
        this.fragment = txnDetailsFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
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
                    // getFragmentManager is null when the fragment is detached, so the check
                    // precedes popBackStack.
                    FragmentManager fragmentManager = this.fragment.getFragmentManager();
                    Preconditions.checkNotNull(fragmentManager);
                    fragmentManager.popBackStack();
                }
                break;
            // The helpers for kinds 2 to 5 run without the session check, unlike the neighbouring
            // branches.
            case 2:
                TxnDetailsFragment.goToHomePage(this.fragment);
                break;
            case 3:
                TxnDetailsFragment.goToHomeScreen(this.fragment);
                break;
            case 4:
                TxnDetailsFragment.openPayeeDetails(this.fragment);
                break;
            case 5:
                TxnDetailsFragment.submitComplaint(this.fragment);
                break;
            // Kind 6 and the default only set a field to VISIBLE after saving a fresh timestamp:
            // txtMobile for 6, txtEmail otherwise.
            case 6:
                if (AppUtils2.isTimestampStale5Min(this.fragment.getActivity())) {
                    AppUtils2.showErrorAndLogin(this.fragment.getActivity(), this.fragment.getString(R.string.sessiontimeout));
                } else {
                    AppUtils2.saveCurrentTimestamp(this.fragment.getActivity());
                    this.fragment.txtMobile.setVisibility(View.VISIBLE);
                }
                break;
            default:
                if (AppUtils2.isTimestampStale5Min(this.fragment.getActivity())) {
                    AppUtils2.showErrorAndLogin(this.fragment.getActivity(), this.fragment.getString(R.string.sessiontimeout));
                } else {
                    AppUtils2.saveCurrentTimestamp(this.fragment.getActivity());
                    this.fragment.txtEmail.setVisibility(View.VISIBLE);
                }
        }
    }
}
