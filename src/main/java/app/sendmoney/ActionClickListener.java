/*
 * Handles a send click: if isTimestampStale5Min reports true it shows the session-timeout message
 * through showErrorAndLogin; otherwise it refreshes the stored timestamp and hands off to the
 * fragment's processSend.
 */
package app.sendmoney;

import android.view.View;

import com.vellanix.ippbpsp.R;

import app.util.AppUtils2;

final class ActionClickListener implements View.OnClickListener {

    final SendMoneyFragment fragment;

    ActionClickListener(final SendMoneyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View view) {
        if (AppUtils2.isTimestampStale5Min(fragment.getActivity())) {
            AppUtils2.showErrorAndLogin(fragment.getActivity(), fragment.getString(R.string.sessiontimeout));
        } else {
            AppUtils2.saveCurrentTimestamp(fragment.getActivity());
            fragment.processSend();
        }
    }
}
