/*
 * Back-button handler for ComplaintListFragment that checks the session first: a stale timestamp
 * shows the timeout message and sends the user to login, while a fresh one is renewed and the back
 * stack popped.
 */
package app.txnhistory;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.vellanix.ippbpsp.R;

import java.util.Objects;

import app.util.AppUtils2;

final class BackClickListener implements View.OnClickListener {
    final ComplaintListFragment owner;

    BackClickListener(ComplaintListFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void onClick(View view) {
        if (AppUtils2.isTimestampStale5Min(this.owner.getActivity())) {
            AppUtils2.showErrorAndLogin(this.owner.getActivity(), this.owner.getString(R.string.sessiontimeout));
        } else {
            AppUtils2.saveCurrentTimestamp(this.owner.getActivity());
            FragmentManager fragmentManager = this.owner.getFragmentManager();
            // Throws if the fragment has no fragment manager, for example once it is detached.
            Objects.requireNonNull(fragmentManager);
            fragmentManager.popBackStack();
        }
    }
}
