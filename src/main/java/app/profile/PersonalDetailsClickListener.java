/*
 * Opens ProfileUpdateFragment after a session check and passes three of ProfileFragment's profile
 * fields to it as arguments. When ProviderHelper.isActivityReady returns true, the session-timeout
 * message is shown instead. The new fragment replaces the container's content and is added to the
 * back stack.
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

final class PersonalDetailsClickListener implements View.OnClickListener {
    final ProfileFragment fragment;

    @Override
    public final void onClick(View view) {
        if (ProviderHelper.isActivityReady(this.fragment)) {
            AppUtils2.showErrorAndLogin(this.fragment.getActivity(), this.fragment.getString(R.string.sessiontimeout));
        } else {
            AppUtils2.saveCurrentTimestamp(this.fragment.getActivity());
            // Bundle accepts null strings, so a profile field that was never filled arrives as
            // null rather than causing a failure here.
            Bundle bundle = new Bundle();
            bundle.putString("lastname", this.fragment.profileDateOfBirth);
            bundle.putString("dateOfBirth", this.fragment.profileLastName);
            bundle.putString("gender", this.fragment.profileGender);
            ProfileFragment profileFragment = this.fragment;
            // The manager and transaction go into ProfileFragment's shared fields, replacing those
            // stored by any earlier navigation.
            profileFragment.fragmentManager = profileFragment.getFragmentManager();
            ProfileFragment profileFragment2 = this.fragment;
            FragmentManager fragmentManager = profileFragment2.fragmentManager;
            // Throws a NullPointerException when the fragment is detached and getFragmentManager
            // returns null.
            Objects.requireNonNull(fragmentManager);
            profileFragment2.fragmentTransaction = fragmentManager.beginTransaction();
            Fragment updateFragment = new ProfileUpdateFragment();
            // The arguments are attached before commit, so they are in place when
            // ProfileUpdateFragment is created.
            updateFragment.setArguments(bundle);
            this.fragment.fragmentTransaction.setReorderingAllowed(true);
            this.fragment.fragmentTransaction.replace(R.id.container, updateFragment);
            this.fragment.fragmentTransaction.addToBackStack(null);
            this.fragment.fragmentTransaction.commit();
        }
    }

    PersonalDetailsClickListener(ProfileFragment fragment) {
        this.fragment = fragment;
    }
}
