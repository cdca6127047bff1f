/*
 * Click handler that first closes the shared pending-approval dialog. If the stored session
 * timestamp is stale it shows the login prompt; otherwise it refreshes the timestamp and continues
 * the approval flow on its adapter.
 */
package app.billpay;

import android.content.Context;
import android.view.View;

import com.vellanix.ippbpsp.R;

import app.approval.PendingApprovalListFragment;
import app.util.AppUtils2;

final class ConfirmDialogListener implements View.OnClickListener
{
    final PendingApprovalAdapter owner;
    final Context context;

    ConfirmDialogListener(PendingApprovalAdapter adapter, Context context1)
    {
        owner = adapter;
        context = context1;
    }

    @Override
    public final void onClick(View view)
    {
        // Dismissed before the session check, so the dialog closes on both branches.
        PendingApprovalListFragment.activeDialog.dismiss();
        if(AppUtils2.isTimestampStale5Min(context))
        {
            AppUtils2.showLoginRedirectDialog(context, context.getString(R.string.sessiontimeout));
        }else
        {
            // Refreshed before the approval step, so the session window restarts from this click.
            AppUtils2.saveCurrentTimestamp(context);
            PendingApprovalAdapter.validateAndRequestAddress(owner);
        }
    }
}
