/*
 * Closes the biller lookup screen by popping the back stack, but only while the session is
 * current.
 */
package app.billpay2;

import android.view.View;

import com.vellanix.ippbpsp.R;

import app.util.AppUtils2;

final class BackNavigationClickListener implements View.OnClickListener {
    final BillerLookupFragment fragment;


    BackNavigationClickListener(BillerLookupFragment billerLookupFragment) {
        this.fragment = billerLookupFragment;
    }

    public final void onClick(View view) {
        // When isTimestampStale5Min reports a stale session, the user is sent to login instead.
        // Otherwise the timestamp is refreshed before going back.
        if (AppUtils2.isTimestampStale5Min(fragment.getActivity())) {
            AppUtils2.showErrorAndLogin(fragment.getActivity(), fragment.getString(R.string.sessiontimeout));
        } else {
            AppUtils2.saveCurrentTimestamp(fragment.getActivity());
            fragment.getFragmentManager().popBackStack();
        }
    }
}
