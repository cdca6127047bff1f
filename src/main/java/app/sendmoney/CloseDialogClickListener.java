/*
 * Closes the DeepLinkPayFragment dialog, then either sends the user to login on session timeout or
 * refreshes the session timestamp.
 */
package app.sendmoney;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.util.AppUtils2;

import com.vellanix.ippbpsp.R;

/**
 * Close button of DeepLinkPayFragment's static currentDialog. The dialog is dismissed before the
 * session check.
 */
final class CloseDialogClickListener implements View.OnClickListener {
	/**
	 * Kept as a plain Context; only the session helpers and string lookup use it.
	 */
	final Context context;

	CloseDialogClickListener(FragmentActivity context) {
		this.context = context;
	}

	@Override
    public final void onClick(View v) {
        // currentDialog is static and read at click time, so it must be non-null when the button
        // is pressed.
        DeepLinkPayFragment.currentDialog.dismiss();
        Boolean sessionTimeout = AppUtils2.getSessionTimeout(context);
        if (sessionTimeout) {
            AppUtils2.showErrorAndLogin(context, context.getString(R.string.sessiontimeout));
        } else {
            AppUtils2.saveCurrentTimestamp(context);
        }

    }
}
