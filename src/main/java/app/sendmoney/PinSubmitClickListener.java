/*
 * PIN submit for SendMoneyFragment's pinDialog: after a session check and timestamp refresh it
 * hides the status view and passes the PIN field, status view and dialog to validatePin. A
 * timed-out session goes to login and skips validation.
 */
package app.sendmoney;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.util.AppUtils2;

import com.vellanix.ippbpsp.R;
import com.vellanix.utility.PinEntryEdittext;

final class PinSubmitClickListener implements View.OnClickListener {
	final SendMoneyFragment owner;
	final Context context;
	final PinEntryEdittext pinEntry;
	final TextView statusView;

	PinSubmitClickListener(SendMoneyFragment owner, FragmentActivity context, TextView statusView, PinEntryEdittext pinEntry) {
		this.owner = owner;
		this.context = context;
		this.statusView = statusView;
		this.pinEntry = pinEntry;
	}

	@Override
    public final void onClick(View v) {
        Boolean sessionTimeout = AppUtils2.getSessionTimeout(context);
        if (sessionTimeout) {
            AppUtils2.showErrorAndLogin(context, context.getString(R.string.sessiontimeout));
        } else {
            AppUtils2.saveCurrentTimestamp(context);
            statusView.setVisibility(View.GONE);
            // The static pinDialog is read at click time, so validatePin gets whichever dialog is
            // current then.
            owner.validatePin(pinEntry, statusView, SendMoneyFragment.pinDialog);
        }
    }
}
