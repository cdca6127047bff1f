/*
 * Click handler on the overview screen that checks the session timestamp before it opens the
 * profile screen.
 */
package com.vellanix.fragments;

import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.profile.ProfileFragment;

import com.vellanix.ippbpsp.R;

import app.util.AppUtils2;

import java.util.Objects;

/**
 * Opens ProfileFragment in container once the session check passes.
 */
final class OpenSettingsClickListener implements View.OnClickListener
{
    final Frag_Overview overview;
    OpenSettingsClickListener(Frag_Overview overview) { this.overview=overview;}
    @Override public final void onClick(View v)
    {
        // A stale timestamp sends the user to login and leaves the timestamp unrefreshed.
        if (AppUtils2.isTimestampStale5Min(overview.getActivity())) { AppUtils2.showErrorAndLogin(overview.getActivity(), overview.getString(R.string.sessiontimeout)); }
        else
        {
            // Refreshing the timestamp here restarts the timeout window on every successful click.
            AppUtils2.saveCurrentTimestamp(overview.getActivity());
            FragmentManager fm = overview.getFragmentManager();
            // Throws if the fragment is no longer attached to a fragment manager.
            Objects.requireNonNull(fm);
            FragmentTransaction ft = fm.beginTransaction();
            // This uses l and g where the other listeners use b and h. Keep that difference if
            // these listeners are merged into one helper.
            ProfileFragment rf = new ProfileFragment(); ft.setReorderingAllowed(true);ft.add(R.id.container, rf);ft.addToBackStack(null);ft.commit();
        }
      }
}
