/*
 * Checks the session timestamp on click. If it is stale, the timeout message appears and nothing
 * else runs. Otherwise the timestamp is refreshed and BillSelectionFragment.retry runs, with any
 * exception it throws logged.
 */
package app.billpay2;

import android.view.View;

import app.util.AppUtils2;

import com.vellanix.ippbpsp.R;

final class RetryClickListener implements View.OnClickListener {
    final BillSelectionFragment fragment;

    RetryClickListener(BillSelectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        if (AppUtils2.isTimestampStale5Min(this.fragment.getActivity())) {
            AppUtils2.showErrorAndLogin(this.fragment.getActivity(), this.fragment.getString(R.string.sessiontimeout));
            return;
        }
        AppUtils2.saveCurrentTimestamp(this.fragment.getActivity());
        try {
            BillSelectionFragment.retry(this.fragment);
        } catch (Exception e) {
            AppUtils2.logError(e);
        }
    }
}
