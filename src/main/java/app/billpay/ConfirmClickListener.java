/*
 * Confirm button of the pending-approval dialog: it closes
 * PendingApprovalListFragment.activeDialog, then either sends the user to login when the saved
 * timestamp is stale, or refreshes that timestamp and runs validateAndRequestAddress on the
 * adapter.
 */
package app.billpay;

import android.content.Context;
import android.view.View;

import app.approval.PendingApprovalListFragment;
import app.util.AppUtils2;

import com.vellanix.ippbpsp.R;

final class ConfirmClickListener implements View.OnClickListener {
    final PendingApprovalAdapter owner;
    final Context context;

    ConfirmClickListener(PendingApprovalAdapter owner, Context c) {
        this.owner = owner;
        this.context = c;
    }

    @Override
    public final void onClick(View view) {
        PendingApprovalListFragment.activeDialog.dismiss();
        if (AppUtils2.isTimestampStale5Min(this.context)) {
            AppUtils2.showLoginRedirectDialog(this.context, this.context.getString(R.string.sessiontimeout));
        } else {
            // Saved before the request, so the next staleness check measures from this action.
            AppUtils2.saveCurrentTimestamp(this.context);
            PendingApprovalAdapter.validateAndRequestAddress(this.owner);
        }
    }
}
