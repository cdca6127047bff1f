/*
 * Opens LanguageFragment in the container after a session check. When
 * ProviderHelper.isActivityReady returns true, the session-timeout message is shown instead. The
 * transaction is added to the back stack, so Back returns to the profile screen.
 */
package app.profile;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import app.listeners.ProviderHelper;
import app.util.AppUtils2;

import com.vellanix.ippbpsp.R;

import java.util.Objects;

final class LanguageFragmentClickListener implements View.OnClickListener {
    final ProfileFragment fragment;

    @Override
    public final void onClick(View view) {
        if (ProviderHelper.isActivityReady(this.fragment)) {
            AppUtils2.showErrorAndLogin(this.fragment.getActivity(), this.fragment.getString(R.string.sessiontimeout));
        } else {
            AppUtils2.saveCurrentTimestamp(this.fragment.getActivity());
            ProfileFragment profileFragment = this.fragment;
            // The manager and transaction are stored in ProfileFragment's fields, so each click
            // overwrites those kept by the last navigation.
            profileFragment.fragmentManager = profileFragment.getFragmentManager();
            ProfileFragment profileFragment2 = this.fragment;
            FragmentManager fragmentManager = profileFragment2.fragmentManager;
            // getFragmentManager is null when the fragment is detached, so this throws a
            // NullPointerException before any transaction starts.
            Objects.requireNonNull(fragmentManager);
            profileFragment2.fragmentTransaction = fragmentManager.beginTransaction();
            LanguageFragment languageFragment = new LanguageFragment();
            this.fragment.fragmentTransaction.setReorderingAllowed(true);
            this.fragment.fragmentTransaction.replace(R.id.container, languageFragment);
            this.fragment.fragmentTransaction.addToBackStack(null);
            this.fragment.fragmentTransaction.commit();
        }
    }

    LanguageFragmentClickListener(ProfileFragment profileFragment) {
        this.fragment = profileFragment;
    }
}
