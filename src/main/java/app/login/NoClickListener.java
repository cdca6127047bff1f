/*
 * Closes BankAccountListFragment's static exitDialog, then checks the session. A stale session
 * routes to login with the timeout text; otherwise the timestamp is refreshed and the owner opens
 * its home page.
 */
package app.login;

import android.content.Context;
import android.view.View;

import app.util.AppUtils2;

import com.vellanix.ippbpsp.R;

/**
 * "Later" button of the set-UPI-PIN prompt: goes to the home page.
 */
final class NoClickListener implements View.OnClickListener {
    final BankAccountListFragment owner;
    final Context context;

    NoClickListener(BankAccountListFragment bankAccountListFragment, Context context) {
        this.owner = bankAccountListFragment;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        // The dialog is dismissed before the check, so it closes on both paths, including the
        // login redirect.
        BankAccountListFragment.exitDialog.dismiss();
        if (AppUtils2.isTimestampStale5Min(this.context)) {
            AppUtils2.showErrorAndLogin(this.context, this.owner.getString(R.string.sessiontimeout));
            return;
        }
        AppUtils2.saveCurrentTimestamp(this.context);
        this.owner.openHomePage();
    }
}
