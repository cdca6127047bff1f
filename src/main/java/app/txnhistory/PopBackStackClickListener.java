package app.txnhistory;

import android.view.View;

import com.vellanix.ippbpsp.R;

import app.util.AppUtils2;

/**
 * After a session check, pops the fragment back stack. A stale session goes to login instead.
 */
final class PopBackStackClickListener implements View.OnClickListener {
    final TxnHistoryFragment fragment;

    PopBackStackClickListener(TxnHistoryFragment txnHistoryFragment) {
        this.fragment = txnHistoryFragment;
    }

    @Override
    public final void onClick(View view) {
        if (AppUtils2.isTimestampStale5Min(this.fragment.getActivity())) {
            AppUtils2.showErrorAndLogin(this.fragment.getActivity(), this.fragment.getString(R.string.sessiontimeout));
        } else {
            AppUtils2.saveCurrentTimestamp(this.fragment.getActivity());
            this.fragment.getFragmentManager().popBackStack();
        }
    }
}
