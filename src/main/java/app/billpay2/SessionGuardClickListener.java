/*
 * Resets BillSelectionFragment's session state when tapped, provided the session is not stale. A
 * stale session sends the user to login instead, and the timestamp is refreshed before the reset.
 */
package app.billpay2;

import android.view.View;

import com.vellanix.ippbpsp.R;

import app.util.AppUtils2;

final class SessionGuardClickListener implements View.OnClickListener {
    final BillSelectionFragment fragment;

    SessionGuardClickListener(BillSelectionFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(View view) {
        if (AppUtils2.isTimestampStale5Min(this.fragment.getActivity())) {
            AppUtils2.showErrorAndLogin(this.fragment.getActivity(), this.fragment.getString(R.string.sessiontimeout));
        } else {
            AppUtils2.saveCurrentTimestamp(this.fragment.getActivity());
            BillSelectionFragment.resetSession(this.fragment);
        }
    }
}
