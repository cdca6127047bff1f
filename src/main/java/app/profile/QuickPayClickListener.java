/*
 * Opens ReferFriendFragment in place of the container content from the profile fragment. When
 * ProviderHelper.isActivityReady returns true, it shows the session-timeout message and login
 * instead. Otherwise it refreshes the session timestamp and commits the replacement with a
 * back-stack entry, so back returns to the profile.
 */
package app.profile;

import android.view.View;

import app.listeners.ProviderHelper;
import app.util.AppUtils2;

import com.vellanix.ippbpsp.R;

final class QuickPayClickListener implements View.OnClickListener {
    final ProfileFragment fragment;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {

        if (ProviderHelper.isActivityReady(fragment)) {
            AppUtils2.showErrorAndLogin(fragment.getActivity(), fragment.getString(R.string.sessiontimeout));
            return;
        }
        AppUtils2.saveCurrentTimestamp(fragment.getActivity());
        androidx.fragment.app.FragmentTransaction beginTransaction = fragment.getFragmentManager().beginTransaction();
        ReferFriendFragment referFriendFragment = new ReferFriendFragment();
        beginTransaction.setReorderingAllowed(true);
        beginTransaction.replace(R.id.container, referFriendFragment);
        beginTransaction.addToBackStack(null);
        beginTransaction.commitAllowingStateLoss();
    }

    QuickPayClickListener(ProfileFragment fragment) {
        this.fragment = fragment;
    }
}
