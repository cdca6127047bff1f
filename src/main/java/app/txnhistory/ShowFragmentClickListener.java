/*
 * After a session check, lays a new ProfileFragment over ComplaintListFragment in R.id.container;
 * a stale session leads to login instead.
 */
package app.txnhistory;

import android.view.View;

import com.vellanix.ippbpsp.R;

import app.profile.ProfileFragment;
import app.util.AppUtils2;

final class ShowFragmentClickListener implements View.OnClickListener {
    final ComplaintListFragment fragment;

    ShowFragmentClickListener(ComplaintListFragment complaintListFragment) {
        this.fragment = complaintListFragment;
    }

    @Override
    public final void onClick(View view) {
        if (AppUtils2.isTimestampStale5Min(this.fragment.getActivity())) {
            AppUtils2.showErrorAndLogin(this.fragment.getActivity(), this.fragment.getString(R.string.sessiontimeout));
        } else {
            AppUtils2.saveCurrentTimestamp(this.fragment.getActivity());
            // The manager and transaction are kept in fields of the fragment, replacing any held
            // from an earlier click.
            this.fragment.fragmentManager = this.fragment.getFragmentManager();
            this.fragment.fragmentTransaction = this.fragment.fragmentManager.beginTransaction();
            ProfileFragment profileFragment = new ProfileFragment();
            this.fragment.fragmentTransaction.setReorderingAllowed(true);
            // add keeps the current fragment in the container under the profile one. With no
            // addToBackStack call, popBackStack does not remove it.
            this.fragment.fragmentTransaction.add(R.id.container, profileFragment);
            this.fragment.fragmentTransaction.commit();
        }
    }
}
