/*
 * Handles a defer click for a pending approval. When the stored timestamp is stale, it shows the
 * session timeout message through showErrorAndLogin. Otherwise it saves the current timestamp,
 * marks the option as DEFER and opens the defer dialog.
 */
package app.billpay;

import android.view.View;

import com.vellanix.ippbpsp.R;

import app.util.AppUtils2;

final class DeferClickListener implements View.OnClickListener {
    final app.billpay.PendingApprovalAdapter screen;
    DeferClickListener(app.billpay.PendingApprovalAdapter screen) {
        this.screen = screen;
    }

    @Override 
    public final void onClick(android.view.View view) {
        if (AppUtils2.isTimestampStale5Min(this.screen.context)) {
            AppUtils2.showErrorAndLogin(this.screen.context, this.screen.context.getString(R.string.sessiontimeout));
        } else {
            AppUtils2.saveCurrentTimestamp(this.screen.context);
            // Set before showDialog, so option already reads DEFER while the dialog is open.
            this.screen.option = "DEFER";
            PendingApprovalAdapter pendingApprovalAdapter = screen;
            pendingApprovalAdapter.showDialog(pendingApprovalAdapter.context, screen.context.getString(R.string.defercollect));
        }
    }
}
