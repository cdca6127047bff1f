/*
 * On a click, checks the session timestamp and, if AppUtils2 reports it stale, shows the
 * session-timeout error and sends the user to login. Otherwise it calls clearVpaOrAcc on the
 * owner's hostActivity, refreshes the timestamp and pops the back stack, leaving
 * ManageVpaFragment.
 */
package app.login;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.vellanix.ippbpsp.R;

import java.util.Objects;

import app.util.AppUtils2;

final class BackToHomeClickListener implements View.OnClickListener {
    final ManageVpaFragment owner;

    BackToHomeClickListener(ManageVpaFragment manageVpaFragment) {
        this.owner = manageVpaFragment;
    }

    @Override
    public final void onClick(View view) {
        if (AppUtils2.isTimestampStale5Min(this.owner.getActivity())) {
            AppUtils2.showErrorAndLogin(this.owner.getActivity(), this.owner.getString(R.string.sessiontimeout));
            return;
        }
        AppUtils2.clearVpaOrAcc(this.owner.hostActivity);
        // The timestamp is refreshed only on the fresh path, so a click on an expired session
        // never extends it.
        AppUtils2.saveCurrentTimestamp(this.owner.getActivity());
        FragmentManager fragmentManager = this.owner.getFragmentManager();
        // Fails fast with NullPointerException when the fragment is detached and has no
        // FragmentManager.
        Objects.requireNonNull(fragmentManager);
        fragmentManager.popBackStack();
    }
}
