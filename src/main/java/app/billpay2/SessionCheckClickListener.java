/*
 * On a tap in BillerLookupFragment, checks the session: a stale timestamp shows the timeout
 * message and sends the user to login; otherwise the timestamp is refreshed and fetchBillers runs
 * for the fragment.
 */
package app.billpay2;

import android.view.View;

import com.vellanix.ippbpsp.R;

import app.util.AppUtils2;

final class SessionCheckClickListener implements View.OnClickListener {
    final BillerLookupFragment fragment;

    SessionCheckClickListener(BillerLookupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        if (AppUtils2.isTimestampStale5Min(fragment.getActivity())) {
            AppUtils2.showErrorAndLogin(fragment.getActivity(), fragment.getString(R.string.sessiontimeout));
            return;
        }
        AppUtils2.saveCurrentTimestamp(fragment.getActivity());
        BillerLookupFragment.fetchBillers(fragment);
    }
}
