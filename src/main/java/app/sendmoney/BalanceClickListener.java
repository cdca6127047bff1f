/*
 * Balance link on an account row: once the session check passes and the timestamp is refreshed, it
 * starts the payment flow on the owning QuickPayAccountFragment.
 */
package app.sendmoney;

import android.view.View;

import app.util.AppUtils2;

import com.vellanix.ippbpsp.R;

final class BalanceClickListener implements View.OnClickListener {
	final AccountBindListener owner;

	BalanceClickListener(AccountBindListener owner) {
		this.owner = owner;
	}

	@Override
    public final void onClick(View v) {
        Boolean sessionTimeout = AppUtils2.getSessionTimeout(owner.owner.getActivity());
        if (sessionTimeout) {
            AppUtils2.showErrorAndLogin(owner.owner.getActivity(), owner.owner.getString(R.string.sessiontimeout));
        } else {
            AppUtils2.saveCurrentTimestamp(owner.owner.getActivity());
            // Any exception from startPayment is logged and swallowed, so it never leaves the
            // click.
            try {
                QuickPayAccountFragment.startPayment(owner.owner);
            } catch (Exception e) {
                AppUtils2.logError(e);
            }
        }
    }
}
