/*
 * Opens the profile update screen from the overview after a session check. A timestamp older than
 * five minutes shows a timeout message and sends the user to login; otherwise the timestamp is
 * renewed.
 */
package com.vellanix.fragments;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.vellanix.ippbpsp.R;

import java.util.Objects;

import app.profile.ProfileUpdateFragment;
import app.util.AppUtils2;

final class OpenFragmentClickListener implements View.OnClickListener {
    private final Frag_Overview overview;

    OpenFragmentClickListener(Frag_Overview overview) {
        this.overview = overview;
    }

    @Override
    public void onClick(View v) {
        if (AppUtils2.isTimestampStale5Min(overview.getActivity())) {
            AppUtils2.showErrorAndLogin(overview.getActivity(), overview.getString(R.string.sessiontimeout));
            return;
        }
        else {
            AppUtils2.saveCurrentTimestamp(overview.getActivity());
        }
        Fragment fragment = null;

        fragment = new ProfileUpdateFragment();

        FragmentManager fragmentManager = overview.getFragmentManager();
        // Fails with a NullPointerException when the fragment has no manager, before any
        // transaction starts.
        Objects.requireNonNull(fragmentManager);
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.setReorderingAllowed(true);
        ft.replace(R.id.container, fragment);
        // The back-stack entry lets Back return to the overview.
        ft.addToBackStack(null);
        ft.commit();
    }
}
