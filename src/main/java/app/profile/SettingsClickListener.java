/*
 * Opens ManageVpaFragment from the profile with the argument flow set to "settings". When
 * ProviderHelper.isActivityReady returns true, it shows the session-timeout message and login
 * instead.
 */
package app.profile;

import android.os.Bundle;
import android.view.View;

import app.listeners.ProviderHelper;
import app.login.ManageVpaFragment;
import app.util.AppUtils2;

import com.vellanix.ippbpsp.R;

final class SettingsClickListener implements View.OnClickListener {
    final ProfileFragment fragment;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        if (ProviderHelper.isActivityReady(fragment)) {
            AppUtils2.showErrorAndLogin(fragment.getActivity(), fragment.getString(R.string.sessiontimeout));
            return;
        }
        AppUtils2.saveCurrentTimestamp(fragment.getActivity());
        androidx.fragment.app.FragmentTransaction beginTransaction = fragment.getFragmentManager().beginTransaction();
        // The bundle holds the single string pair flow=settings and becomes the new fragment's
        // arguments before the transaction is built.
        Bundle bundle = android.support.v4.media.a_2.f("flow", "settings");

        ManageVpaFragment settingsFragment = new ManageVpaFragment();
        settingsFragment.setArguments(bundle);

        beginTransaction.setReorderingAllowed(true);
        beginTransaction.replace(R.id.container, settingsFragment);
        beginTransaction.addToBackStack(null);
        // The replacement is added to the back stack so back returns to the profile. It is
        // committed even after the activity has saved its state.
        beginTransaction.commitAllowingStateLoss();
    }

    SettingsClickListener(ProfileFragment fragment) {
        this.fragment = fragment;
    }
}
