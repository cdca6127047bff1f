/*
 * Opens ComplaintListFragment from ProfileFragment. When ProviderHelper.isActivityReady returns
 * true, it shows the session-timeout error and stops. Otherwise it refreshes the timestamp and
 * replaces R.id.container with a new ComplaintListFragment on the back stack, so popping that
 * entry brings back the profile view.
 */
package app.profile;

import android.view.View;

import app.listeners.ProviderHelper;
import app.txnhistory.ComplaintListFragment;
import com.vellanix.ippbpsp.R;
import app.util.AppUtils2;

import java.util.Objects;

final class OpenUtilityFragmentClickListener implements View.OnClickListener
{
    final ProfileFragment fragment;

    OpenUtilityFragmentClickListener(ProfileFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view)
    {
        if (ProviderHelper.isActivityReady(this.fragment)) {
            AppUtils2.showErrorAndLogin(this.fragment.getActivity(), this.fragment.getString(R.string.sessiontimeout));
            return;
        }
        AppUtils2.saveCurrentTimestamp(this.fragment.getActivity());
        // The manager and transaction are kept in ProfileFragment's own fields, which
        // ReplaceFragmentClickListener also writes, so each click overwrites what the previous one
        // left there.
        fragment.fragmentManager = fragment.getFragmentManager();
        Objects.requireNonNull(fragment.fragmentManager);
        fragment.fragmentTransaction = fragment.fragmentManager.beginTransaction();
        ComplaintListFragment complaintListFragment = new ComplaintListFragment();
        fragment.fragmentTransaction.setReorderingAllowed(true);
        fragment.fragmentTransaction.replace(R.id.container, complaintListFragment);
        fragment.fragmentTransaction.addToBackStack(null);
        fragment.fragmentTransaction.commit();
    }
}
