/*
 * Revoke counterpart of the execute handler. It checks the session timestamp, shows the timeout
 * prompt when it is stale, and otherwise refreshes it and requests the revoke step for its row.
 */
package app.billpay;

import android.app.Activity;
import android.view.View;

import com.vellanix.ippbpsp.R;

import app.util.AppUtils;
import app.util.AppUtils2;

final class MandateRevokeListener implements View.OnClickListener
{
    final MandateAdapter owner;
    final int position;

    MandateRevokeListener(MandateAdapter mandateadapter, int i)
    {
        owner = mandateadapter;
        position = i;
    }

    @Override
    public final void onClick(View view)
    {
        if(AppUtils2.isTimestampStale5Min(owner.context))
        {
            AppUtils2.showLoginRedirectDialog(owner.context, owner.context.getString(R.string.sessiontimeout));
        } else
        {
            AppUtils2.saveCurrentTimestamp(owner.context);
            // Set before notifyLocationWithCode is called with the revokeMandate code and this
            // row's position.
            owner.action = "revoke";
            AppUtils.notifyLocationWithCode((Activity)owner.context, "revokeMandate", position);
        }
    }
}
