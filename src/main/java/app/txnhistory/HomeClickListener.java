/*
 * After a session check, goes from the transaction history to HomePage; a stale session goes to
 * login instead.
 */
package app.txnhistory;

import android.content.Intent;
import android.view.View;

import com.vellanix.controller.HomePage;
import com.vellanix.ippbpsp.R;

import app.util.AppUtils2;

final class HomeClickListener implements View.OnClickListener {
    final TxnHistoryFragment fragment;

    HomeClickListener(TxnHistoryFragment txnHistoryFragment) {
        this.fragment = txnHistoryFragment;
    }

    @Override
    public final void onClick(View view) {
        Intent intent;
        if (AppUtils2.isTimestampStale5Min(this.fragment.getActivity())) {
            AppUtils2.showErrorAndLogin(this.fragment.getActivity(), this.fragment.getString(R.string.sessiontimeout));
        } else {
            // Saved before navigating, so the new screen starts with a fresh timestamp.
            AppUtils2.saveCurrentTimestamp(this.fragment.getActivity());
            TxnHistoryFragment txnHistoryFragment = this.fragment;
            intent = new Intent(txnHistoryFragment.getActivity(), HomePage.class);
            // CLEAR_TOP finishes any activities above an existing HomePage in the task and brings
            // that one forward rather than stacking a second.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            txnHistoryFragment.startActivity(intent);
        }
    }
}
