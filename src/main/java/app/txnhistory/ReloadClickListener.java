/*
 * After a session check, calls setTodayDate on TxnHistoryFragment and then opens its filter
 * dialog; a stale session goes to login instead.
 */
package app.txnhistory;

import android.view.View;

import com.vellanix.ippbpsp.R;

import app.util.AppUtils2;

final class ReloadClickListener implements View.OnClickListener {
    final TxnHistoryFragment fragment;

    ReloadClickListener(TxnHistoryFragment txnHistoryFragment) {
        this.fragment = txnHistoryFragment;
    }

    @Override
    public final void onClick(View view) {
        if (AppUtils2.isTimestampStale5Min(this.fragment.getActivity())) {
            AppUtils2.showErrorAndLogin(this.fragment.getActivity(), this.fragment.getString(R.string.sessiontimeout));
        } else {
            AppUtils2.saveCurrentTimestamp(this.fragment.getActivity());
            // Called before showFilterDialog, so whatever it sets is in place when the dialog is
            // built.
            TxnHistoryFragment.setTodayDate(this.fragment);
            TxnHistoryFragment.showFilterDialog(this.fragment);
        }
    }
}
