/*
 * Pops the back stack of the fragment's manager when the back control is pressed, and refreshes
 * the session timestamp first. When the session check reports a stale session, the user is sent to
 * login with the timeout message and the back stack is left untouched.
 */
package app.sendmoney;

import android.view.View;

import com.vellanix.ippbpsp.R;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.Objects;

import app.util.AppUtils2;

/**
 * Back button for QuickPayFragment.
 */
final class SessionBackClickListener implements View.OnClickListener {
    final Fragment fragment;

    SessionBackClickListener(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // A stale session leads to login instead of leaving the screen.
        if (AppUtils2.isTimestampStale5Min(fragment.getActivity())) {
            AppUtils2.showErrorAndLogin(fragment.getActivity(), fragment.getString(R.string.sessiontimeout));
        } else {
            AppUtils2.saveCurrentTimestamp(fragment.getActivity());

            FragmentManager fragmentManager = fragment.getFragmentManager();
            // Throws NullPointerException when the fragment has no manager, for example after it
            // is detached.
            Objects.requireNonNull(fragmentManager);
            // popBackStack is asynchronous, so the screen changes after this click returns, once
            // the fragment manager runs its pending operations.
            fragmentManager.popBackStack();
        }
    }
}
