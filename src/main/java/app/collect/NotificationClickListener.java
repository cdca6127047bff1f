/*
 * Sends the collect money screen on to PendingApprovalListFragment after the session check. The
 * new fragment replaces the one in R.id.container, and the change is added to the back stack so
 * that Back returns here.
 */
package app.collect;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.vellanix.ippbpsp.R;

import java.util.Objects;

import app.approval.PendingApprovalListFragment;
import app.util.AppUtils2;

/** Header bell: opens the requests awaiting the user's approval. */
final class NotificationClickListener implements View.OnClickListener {
    final CollectMoneyFragment fragment;

    NotificationClickListener(CollectMoneyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (AppUtils2.isTimestampStale5Min(fragment.getActivity())) {
            AppUtils2.showErrorAndLogin(fragment.getActivity(), fragment.getString(R.string.sessiontimeout));
            return;
        }
        AppUtils2.saveCurrentTimestamp(fragment.getActivity());
        // requireNonNull throws when the fragment is detached, so no transaction starts.
        FragmentManager fragmentManager = Objects.requireNonNull(fragment.getFragmentManager());
        fragmentManager.beginTransaction().setReorderingAllowed(true)
                .replace(R.id.container, new PendingApprovalListFragment()).addToBackStack(null).commit();
    }
}
