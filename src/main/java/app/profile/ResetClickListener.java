/*
 * After a session check, shows the dialog from showExitConfirmDialog. When
 * ProviderHelper.isActivityReady returns true, the session-timeout message is shown instead.
 */
package app.profile;

import android.view.View;

import app.listeners.ProviderHelper;
import app.util.AppUtils2;

import com.vellanix.ippbpsp.R;

final class ResetClickListener implements View.OnClickListener {
    final ProfileFragment fragment;

    @Override
    public final void onClick(View view) {
        if (ProviderHelper.isActivityReady(fragment)) {
            AppUtils2.showErrorAndLogin(fragment.getActivity(), fragment.getString(R.string.sessiontimeout));
        } else {
            // The time is recorded even if the user then cancels the dialog.
            AppUtils2.saveCurrentTimestamp(fragment.getActivity());
            AppUtils2.showExitConfirmDialog(fragment.getActivity());
        }
    }

    ResetClickListener(ProfileFragment profileFragment) {
        this.fragment = profileFragment;
    }
}
