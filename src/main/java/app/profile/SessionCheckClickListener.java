/*
 * On a tap, either shows the session-timeout message and login, when
 * ProviderHelper.isActivityReady returns true, or refreshes the stored session timestamp; nothing
 * else changes on screen.
 */
package app.profile;

import android.view.View;

import app.listeners.ProviderHelper;
import app.util.AppUtils2;

import com.vellanix.ippbpsp.R;

final class SessionCheckClickListener implements View.OnClickListener {
    final ProfileFragment fragment;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        if (ProviderHelper.isActivityReady(fragment)) {
            AppUtils2.showErrorAndLogin(fragment.getActivity(), fragment.getString(R.string.sessiontimeout));
        } else {
            AppUtils2.saveCurrentTimestamp(fragment.getActivity());
        }
    }

    SessionCheckClickListener(ProfileFragment fragment) {
        this.fragment = fragment;
    }
}
