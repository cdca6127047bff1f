/*
 * Submits the PIN typed in the DeepLinkPayFragment dialog. On an active session it clears the
 * status view and hands the PIN field, status view and current dialog to validatePin. On timeout
 * it goes to login without validating.
 */
package app.sendmoney;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.util.AppUtils2;

import com.vellanix.ippbpsp.R;
import com.vellanix.utility.PinEntryEdittext;

/**
 * PIN submit for DeepLinkPayFragment. It follows the same order as in SendMoneyFragment: session
 * check, timestamp refresh, then hiding the status view.
 */
final class PinEntryClickListener implements View.OnClickListener {
	final DeepLinkPayFragment owner;
	final Context context;
	final PinEntryEdittext pinEntry;
	final TextView statusView;

	PinEntryClickListener(DeepLinkPayFragment owner, FragmentActivity context, TextView statusView, PinEntryEdittext pinEntry) {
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
			// currentDialog is the static field read now, not at construction, so validatePin gets
			// the dialog open at click time.
			owner.validatePin(pinEntry, statusView, DeepLinkPayFragment.currentDialog);
		}
	}
}
