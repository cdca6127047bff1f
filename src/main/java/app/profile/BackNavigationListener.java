/*
 * Handles the back tap on the change-password screen. A stale session timestamp sends the user to
 * login with the timeout message; otherwise the timestamp is refreshed and the top back-stack
 * entry is popped.
 */
package app.profile;

import android.view.View;

import app.util.AppUtils2;

import com.vellanix.ippbpsp.R;

import java.util.Objects;

final class BackNavigationListener implements View.OnClickListener {
    final ChangePasswordFragment fragment;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        if (AppUtils2.isTimestampStale5Min(fragment.getActivity())) {
            AppUtils2.showErrorAndLogin(fragment.getActivity(), fragment.getString(R.string.sessiontimeout));
            return;
        }
        AppUtils2.saveCurrentTimestamp(fragment.getActivity());
        androidx.fragment.app.FragmentManager fragmentManager = fragment.getFragmentManager();
        // Throws NullPointerException when the fragment has no fragment manager, so nothing is
        // popped.
        Objects.requireNonNull(fragmentManager);
        fragmentManager.popBackStack();
    }

    BackNavigationListener(ChangePasswordFragment fragment) {
        this.fragment = fragment;
    }
}
