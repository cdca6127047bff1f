/*
 * Tap handler on ProfileFragment that either ends the session or pushes ManageAccountsFragment
 * over the current screen. It works through the fragment's own fragmentManager and
 * fragmentTransaction fields and overwrites both on every tap.
 */
package app.profile;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.listeners.ProviderHelper;
import app.util.AppUtils2;

import com.vellanix.ippbpsp.R;

import java.util.Objects;

/**
 * Opens ManageAccountsFragment with "page" set to "settings" as its argument.
 */
final class ManageAccountsClickListener implements View.OnClickListener {
    final ProfileFragment fragment;

    @Override
    public final void onClick(View view) {
        // When ProviderHelper.isActivityReady returns true, the user is sent to login with the
        // session-timeout message and nothing opens. Only a false result refreshes the timestamp
        // and navigates.
        if (ProviderHelper.isActivityReady(this.fragment)) {
            AppUtils2.showErrorAndLogin(this.fragment.getActivity(), this.fragment.getString(R.string.sessiontimeout));
        } else {
            AppUtils2.saveCurrentTimestamp(this.fragment.getActivity());
            ProfileFragment profileFragment = this.fragment;
            profileFragment.fragmentManager = profileFragment.getFragmentManager();
            ProfileFragment profileFragment2 = this.fragment;
            FragmentManager fragmentManager = profileFragment2.fragmentManager;
            // Throws NullPointerException if the fragment has no manager.
            Objects.requireNonNull(fragmentManager);
            profileFragment2.fragmentTransaction = fragmentManager.beginTransaction();
            Bundle createBundle = android.support.v4.media.a_2.f("page", "settings");
            Fragment manageAccountsFragment = new ManageAccountsFragment();
            // Allowing reordering lets the fragment manager optimise the operations inside this
            // one transaction.
            this.fragment.fragmentTransaction.setReorderingAllowed(true);
            // Arguments are set before the transaction is committed, while the new fragment is not
            // yet added.
            manageAccountsFragment.setArguments(createBundle);
            // add, not replace: ProfileFragment stays beneath the new fragment in R.id.container,
            // and addToBackStack lets the back button remove ManageAccountsFragment and show the
            // profile again.
            this.fragment.fragmentTransaction.add(R.id.container, manageAccountsFragment);
            this.fragment.fragmentTransaction.addToBackStack(null);
            // commit schedules the transaction to run later, not at once. It throws
            // IllegalStateException if called after the activity has saved its state.
            this.fragment.fragmentTransaction.commit();
        }
    }

    ManageAccountsClickListener(ProfileFragment profileFragment) {
        this.fragment = profileFragment;
    }
}
