/*
 * Opens the contact-us screen from the profile fragment. When ProviderHelper.isActivityReady
 * returns true, the user gets the session-timeout message and login instead. Otherwise the session
 * timestamp is refreshed and a new ContactUsFragment replaces the container content.
 */
package app.profile;

import android.view.View;

import app.listeners.ProviderHelper;
import app.util.AppUtils2;

import com.vellanix.ippbpsp.R;

final class ContactUsClickListener implements View.OnClickListener {
    final ProfileFragment fragment;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        if (ProviderHelper.isActivityReady(fragment)) {
            AppUtils2.showErrorAndLogin(fragment.getActivity(), fragment.getString(R.string.sessiontimeout));
            return;
        }
        AppUtils2.saveCurrentTimestamp(fragment.getActivity());
        androidx.fragment.app.FragmentTransaction beginTransaction = fragment.getFragmentManager().beginTransaction();

        ContactUsFragment contactUsFragment = new ContactUsFragment();

        beginTransaction.setReorderingAllowed(true);
        beginTransaction.replace(R.id.container, contactUsFragment);
        // Adding to the back stack lets back return to the profile. commitAllowingStateLoss still
        // commits after the activity has saved its state, at the cost of losing the change if that
        // saved state is restored.
        beginTransaction.addToBackStack(null);
        beginTransaction.commitAllowingStateLoss();
    }

    ContactUsClickListener(ProfileFragment fragment) {
        this.fragment = fragment;
    }
}
