/*
 * Click handler that starts PIN entry for the adapter's fragment, but only while the session is
 * still fresh. A stale session shows the timeout error and sends the user to log in instead. Any
 * exception from starting PIN entry is only logged.
 */
package app.sendmoney;

import android.view.View;

import com.vellanix.ippbpsp.R;

import app.util.AppUtils2;

final class AdapterClickListener implements View.OnClickListener {
    final AccountItemClickListener adapter;

    AdapterClickListener(AccountItemClickListener adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {

        if (AppUtils2.isTimestampStale5Min(adapter.fragment.getActivity())) {
            AppUtils2.showErrorAndLogin(adapter.fragment.getActivity(), adapter.fragment.getString(R.string.sessiontimeout));
        } else {
            AppUtils2.saveCurrentTimestamp(adapter.fragment.getActivity());
            try {
                QuickPayFragment.startPinEntry(adapter.fragment);
            } catch (Exception e) {
                AppUtils2.logError(e);
            }
        }

    }
}
