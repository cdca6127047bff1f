/*
 * Goes back to HomePage after a session check. When ProviderHelper.isActivityReady returns true,
 * the session-timeout message is shown. Otherwise the current time is saved and HomePage is
 * started from the fragment.
 */
package app.profile;

import android.content.Intent;
import android.view.View;

import app.listeners.ProviderHelper;
import app.util.AppUtils2;

import com.vellanix.controller.HomePage;
import com.vellanix.ippbpsp.R;

final class HomePageClickListener implements View.OnClickListener {
    final ProfileFragment fragment;

    @Override
    public final void onClick(View view) {
        if (ProviderHelper.isActivityReady(this.fragment)) {
            AppUtils2.showErrorAndLogin(this.fragment.getActivity(), this.fragment.getString(R.string.sessiontimeout));
        } else {
            // Saving the time before leaving means the next session check counts from this click.
            AppUtils2.saveCurrentTimestamp(this.fragment.getActivity());
            ProfileFragment profileFragment = this.fragment;
            Intent intent = new Intent(profileFragment.getActivity(), HomePage.class);
            // An existing HomePage is brought
            // forward and activities above it are finished.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            profileFragment.startActivity(intent);
        }
    }

    HomePageClickListener(ProfileFragment profileFragment) {
        this.fragment = profileFragment;
    }
}
