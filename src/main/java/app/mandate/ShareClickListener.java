/*
 * Shares a snapshot of the status screen when the header icon is tapped, but only while the
 * session is live.
 */
package app.mandate;

import android.view.View;

import app.util.AppUtils2;

/**
 * Header share icon of MandateHistoryStatusFragment: shares a picture of the status screen.
 */
final class ShareClickListener implements View.OnClickListener {
    final MandateHistoryStatusFragment fragment;

    ShareClickListener(MandateHistoryStatusFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // A stale timestamp sends the user to login and nothing is shared. Otherwise the timestamp
        // is refreshed first, so a share tap also extends the session. requireView throws if the
        // fragment has no view.
        if (AppUtils2.isTimestampStale5Min(fragment.getActivity())) {
            AppUtils2.showErrorAndLogin(fragment.getActivity(), fragment.getString(com.vellanix.ippbpsp.R.string.sessiontimeout));
            return;
        }
        AppUtils2.saveCurrentTimestamp(fragment.getActivity());
        AppUtils2.shareBitmap(fragment.getActivity(), AppUtils2.captureViewBitmap(fragment.requireView()));
    }
}
