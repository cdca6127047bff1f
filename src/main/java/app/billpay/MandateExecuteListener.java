/*
 * Click handler for one mandate row. A stale session timestamp brings up the timeout login prompt;
 * a fresh one is refreshed and the execute step starts for this row's position.
 */
package app.billpay;

import android.app.Activity;
import android.view.View;

import com.vellanix.ippbpsp.R;

import app.util.AppUtils;
import app.util.AppUtils2;

final class MandateExecuteListener implements View.OnClickListener
{
    final MandateAdapter owner;
    final int position;

    MandateExecuteListener(MandateAdapter mandateadapter, int i)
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
        }else
        {
            AppUtils2.saveCurrentTimestamp(owner.context);
            // Written to the shared adapter field before the call; the revoke handler writes the
            // same field, so the latest click decides.
            owner.action = "execute";
            // owner.context must be an Activity, or this cast throws.
            AppUtils.notifyLocationWithCode((Activity)owner.context, "executeMandate",position);
        }
    }
}
