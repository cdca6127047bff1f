/*
 * Click handler that checks the stored session timestamp for the adapter's activity. When the
 * timestamp is stale it shows the session-timeout message and goes to login; otherwise it
 * refreshes the timestamp and shares the app link.
 */
package app.billpay;

import android.view.View;

import com.vellanix.ippbpsp.R;

import app.util.AppUtils2;

final class SessionClickListener implements View.OnClickListener {
    final ContactPayeeAdapter adapter;

    SessionClickListener(ContactPayeeAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        if (AppUtils2.isTimestampStale5Min(adapter.activity)) {
            AppUtils2.showErrorAndLogin(adapter.activity, adapter.activity.getString(R.string.sessiontimeout));
        } else {
            AppUtils2.saveCurrentTimestamp(adapter.activity);
            AppUtils2.shareAppLink(adapter.activity);
        }
    }
}
