/*
 * Closes BankAccountListFragment's static exitDialog, then runs the same session check as
 * NoClickListener. On a fresh session it refreshes the timestamp and calls openSetUpiPin instead
 * of opening the home page.
 */
package app.login;

import android.content.Context;
import android.view.View;

import app.util.AppUtils2;

import com.vellanix.ippbpsp.R;

/**
 * "Set now" button of the set-UPI-PIN prompt shown after the default account is set.
 */
final class YesClickListener implements View.OnClickListener {
    final BankAccountListFragment owner;
    final Context context;

    YesClickListener(BankAccountListFragment bankAccountListFragment, Context context) {
        this.owner = bankAccountListFragment;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        // Dismissed first, so the prompt closes even when the session has expired.
        BankAccountListFragment.exitDialog.dismiss();
        if (AppUtils2.isTimestampStale5Min(this.context)) {
            AppUtils2.showErrorAndLogin(this.context, this.owner.getString(R.string.sessiontimeout));
            return;
        }
        AppUtils2.saveCurrentTimestamp(this.context);
        this.owner.openSetUpiPin();
    }
}
