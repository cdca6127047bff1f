/*
 * Click listener for the complaint list screen that checks the session timestamp and, if it is
 * still fresh, replaces the container's fragment with the payment history.
 */
package app.txnhistory;

import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.billpay2.PaymentHistoryFragment;
import app.util.AppUtils2;

import com.vellanix.ippbpsp.R;

import java.util.Objects;

/**
 * Add button of the BBPS tab: after the session check, opens the bill payment history, from
 * which a paid bill is picked to raise a complaint on.
 */
final class AddFabClickListener implements View.OnClickListener {
    final ComplaintListFragment fragment;

    AddFabClickListener(ComplaintListFragment complaintListFragment) {
        this.fragment = complaintListFragment;
    }

    @Override
    public final void onClick(View view) {
        // On a stale timestamp it shows the timeout message and stops, without refreshing the
        // timestamp or changing the screen.
        if (AppUtils2.isTimestampStale5Min(this.fragment.getActivity())) {
            AppUtils2.showErrorAndLogin(this.fragment.getActivity(), this.fragment.getString(R.string.sessiontimeout));
            return;
        }
        AppUtils2.saveCurrentTimestamp(this.fragment.getActivity());
        FragmentManager fragmentManager = this.fragment.getFragmentManager();
        // Throws NullPointerException if the fragment has no manager, for example when it is not
        // attached, so no transaction is started.
        Objects.requireNonNull(fragmentManager);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setReorderingAllowed(true);
        transaction.replace(R.id.container, new PaymentHistoryFragment());
        // The back-stack entry lets the back button return to the complaint list.
        transaction.addToBackStack(null);
        transaction.commit();
    }
}
