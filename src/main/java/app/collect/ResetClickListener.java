/*
 * Opens the account list dialog for the collect-money screen through showAccountListDialog, but
 * only when the session check passes. A stale timestamp shows the sessiontimeout error instead,
 * and a passing check refreshes the timestamp first.
 */
package app.collect;

import android.view.View;

import com.vellanix.ippbpsp.R;

import app.util.AppUtils2;

final class ResetClickListener implements View.OnClickListener {
    final CollectMoneyFragment fragment;

    ResetClickListener(CollectMoneyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        if (AppUtils2.isTimestampStale5Min(this.fragment.getActivity())) {
            AppUtils2.showErrorAndLogin(this.fragment.getActivity(), this.fragment.getString(R.string.sessiontimeout));
            return;
        }
        AppUtils2.saveCurrentTimestamp(this.fragment.getActivity());
        CollectMoneyFragment.showAccountListDialog(this.fragment);
    }
}
