/*
 * Opens ProfileFragment from the collect-money screen after the session check. A stale timestamp
 * shows the sessiontimeout error and stops; otherwise the timestamp is refreshed before the
 * transaction begins.
 */
package app.collect;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.vellanix.ippbpsp.R;

import java.util.Objects;

import app.profile.ProfileFragment;
import app.util.AppUtils2;

final class NextFragmentClickListener implements View.OnClickListener {
    final CollectMoneyFragment fragment;

    NextFragmentClickListener(CollectMoneyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        if (AppUtils2.isTimestampStale5Min(this.fragment.getActivity())) {
            AppUtils2.showErrorAndLogin(this.fragment.getActivity(), this.fragment.getString(R.string.sessiontimeout));
            return;
        }
        AppUtils2.saveCurrentTimestamp(this.fragment.getActivity());
        FragmentManager fragmentManager = this.fragment.getFragmentManager();
        Objects.requireNonNull(fragmentManager);
        androidx.fragment.app.FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
        ProfileFragment profileFragment = new ProfileFragment();
        beginTransaction.setReorderingAllowed(true);
        // Using add rather than replace keeps the current fragment in R.id.container beneath the
        // new one. Because addToBackStack is never called, the back button does not undo this
        // transaction.
        beginTransaction.add(R.id.container, profileFragment);
        beginTransaction.commit();
    }
}
