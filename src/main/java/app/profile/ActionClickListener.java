/*
 * Handles a click in UnblockVpaFragment. If isTimestampStale5Min reports true, it shows the
 * session-timeout message through showErrorAndLogin. Otherwise it records the current time and
 * calls validateAndBlock.
 */
package app.profile;

import android.view.View;

import app.util.AppUtils2;

import com.vellanix.ippbpsp.R;

final class ActionClickListener implements View.OnClickListener {
    final UnblockVpaFragment fragment;

    ActionClickListener(UnblockVpaFragment unblockVpaFragment) {
        this.fragment = unblockVpaFragment;
    }

    @Override
    public final void onClick(View view) {
        if (AppUtils2.isTimestampStale5Min(this.fragment.getActivity())) {
            AppUtils2.showErrorAndLogin(this.fragment.getActivity(), this.fragment.getString(R.string.sessiontimeout));
        } else {
            // The time is saved before validateAndBlock runs, so the next stale check counts from
            // this click.
            AppUtils2.saveCurrentTimestamp(this.fragment.getActivity());
            this.fragment.validateAndBlock();
        }
    }
}
