/*
 * Routes clicks on ComplaintSuccessFragment controls through one listener class whose
 * constructor-given kind picks the action. Kinds 0 and 1 pass the session check first. Kind 2
 * calls handleBackClick and any other kind calls handleNavigationClick, both without that check.
 */
package app.txnhistory;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.vellanix.ippbpsp.R;

import app.collections.Preconditions;
import app.util.AppUtils2;

/**
 * Kind selects the action. 0 only refreshes the session, and 1 also pops the fragment back
 * stack.
 */
public final class DialogActionListener implements View.OnClickListener {
    /**
     * Fixed per instance; an unknown value such as 3 goes to handleNavigationClick.
     */
    public final int kind;
    public final ComplaintSuccessFragment fragment;

    public DialogActionListener(ComplaintSuccessFragment complaintSuccessFragment, int i_2) {
        this.kind = i_2;
        this.fragment = complaintSuccessFragment;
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
                // A stale timestamp ends in the timeout message and login, and the back stack is
                // left as it is.
                if (AppUtils2.isTimestampStale5Min(this.fragment.getActivity())) {
                    AppUtils2.showErrorAndLogin(this.fragment.getActivity(), this.fragment.getString(R.string.sessiontimeout));
                } else {
                    AppUtils2.saveCurrentTimestamp(this.fragment.getActivity());
                    FragmentManager fragmentManager = this.fragment.getFragmentManager();
                    // getFragmentManager gives null for a detached fragment, so it is checked
                    // before popping.
                    Preconditions.checkNotNull(fragmentManager);
                    fragmentManager.popBackStack();
                }
                break;
            case 2:
                ComplaintSuccessFragment.handleBackClick(this.fragment);
                break;
            default:
                ComplaintSuccessFragment.handleNavigationClick(this.fragment);
        }
    }
}
