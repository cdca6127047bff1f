/*
 * Links a tap on the profile update screen to a fragment transaction and refreshes the session
 * timestamp first. When the timestamp is stale, it shows the timeout message and login path and
 * leaves the screen as it is.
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
 * Opens PendingApprovalListFragment in R.id.container from ProfileUpdateFragment, after the session
 * timeout check.
 */
final class FragmentNavClickListener implements View.OnClickListener {
    final ProfileUpdateFragment fragment;

    FragmentNavClickListener(ProfileUpdateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        if(AppUtils2.isTimestampStale5Min(this.fragment.getActivity()).booleanValue())
        {
            String msg = this.fragment.getString(R.string.sessiontimeout);
            AppUtils2.showErrorAndLogin(this.fragment.getActivity(), msg);
        }
        else {
            AppUtils2.saveCurrentTimestamp(this.fragment.getActivity());
            FragmentManager fm = this.fragment.getFragmentManager();
            Objects.requireNonNull(fm);
            FragmentTransaction tr = fm.beginTransaction();
            // From here on the name fragment means the new list fragment; the owner is reachable
            // only as this.fragment.
            PendingApprovalListFragment fragment = new PendingApprovalListFragment();
            tr.setReorderingAllowed(true);
            tr.replace(R.id.container, fragment);
            // Putting the replace on the back stack lets Back restore the profile update screen.
            tr.addToBackStack(null);
            tr.commit();
        }
    }

}
