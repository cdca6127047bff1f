/*
 * Handles the verify tap on the quick pay screen: after a session check it refreshes the saved
 * timestamp, sets the fragment's mode to verify and hands control to QuickPayFragment.validateVpa.
 */
package app.sendmoney;

import android.view.View;

import com.vellanix.ippbpsp.R;

import app.util.AppUtils2;

final class VpaVerifyClickListener implements View.OnClickListener {
    final QuickPayFragment fragment;

    VpaVerifyClickListener(QuickPayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View view) {
        // A stale session skips validation entirely and only shows the timeout message.
        if (AppUtils2.isTimestampStale5Min(fragment.getActivity())) {
            AppUtils2.showErrorAndLogin(fragment.getActivity(), fragment.getString(R.string.sessiontimeout));
        } else {
            AppUtils2.saveCurrentTimestamp(fragment.getActivity());
            // The mode is set before validateVpa runs, so that call sees "verify".
            fragment.verifyMode = "verify";
            QuickPayFragment.validateVpa(fragment);
        }
    }
}
