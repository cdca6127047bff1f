/*
 * Handles the back button of the bill payments screen: after a session check it either sends the
 * user to login or refreshes the timestamp and pops one back-stack entry.
 */
package app.billpay2;

import android.view.View;

import com.vellanix.ippbpsp.R;

import app.util.AppUtils2;

/**
 * Back button handler for BillPaymentsFragment.
 */
final class BillPaymentsBackClickListener implements View.OnClickListener {
    /**
     * Set once by the constructor; supplies the activity for the session calls and the fragment
     * manager whose back stack is popped.
     */
    final BillPaymentsFragment fragment;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // An expired session sends the user to login and stays on this screen. The timestamp is
        // refreshed only when the session is still valid.
        if (AppUtils2.getSessionTimeout(this.fragment.getActivity())) {
            BillPaymentsFragment billPaymentsFragment = this.fragment;
            AppUtils2.showErrorAndLogin(billPaymentsFragment.getActivity(), billPaymentsFragment.getString(R.string.sessiontimeout));
        } else {
            AppUtils2.saveCurrentTimestamp(this.fragment.getActivity());
            this.fragment.getFragmentManager().popBackStack();
        }
    }

    BillPaymentsBackClickListener(BillPaymentsFragment billPaymentsFragment) {
        this.fragment = billPaymentsFragment;
    }
}
