/*
 * Runs the fragment's verification step only while the session is still fresh. The fragment is
 * kept so its activity and strings can be read when the click happens rather than when the
 * listener is built.
 */
package app.sendmoney;

import android.view.View;

import com.vellanix.ippbpsp.R;

import app.util.AppUtils2;

/**
 * Verify button: a stale session goes to login; otherwise the stamp is refreshed and
 * startVerification runs, with any exception only logged.
 */
final class SendMoneyBalanceClickListener implements View.OnClickListener {

    final SendMoneyFragment fragment;

    SendMoneyBalanceClickListener(final SendMoneyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View view) {
        if (AppUtils2.isTimestampStale5Min(fragment.getActivity())) {
            AppUtils2.showErrorAndLogin(fragment.getActivity(), fragment.getString(R.string.sessiontimeout));
        } else {
            // The timestamp is refreshed before the call, so a verification that throws still
            // counts as activity for the next session check.
            AppUtils2.saveCurrentTimestamp(fragment.getActivity());
            try {
                fragment.startVerification();
            } catch (Exception e) {
                AppUtils2.logError(e);
            }
        }
    }
}
