/*
 * Opens transaction details for a history row. It reaches the history fragment through
 * TxnHistoryAdapter's static statusListener and passes the position captured at construction.
 */
package app.billpay;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.vellanix.ippbpsp.R;

import app.txnhistory.TxnHistoryFragment;

/**
 * Opens the details of the transaction at the captured row. TxnHistoryAdapter.statusListener must
 * be a TxnHistoryFragment, or the cast throws.
 */
final class BillerActionClickListener implements View.OnClickListener {
    final int position;

    BillerActionClickListener(int position) {
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // PayeeTxnHistoryFragment shows the same rows over the history (which stays resumed under
        // it) and opens them itself (FragmentCallbacks); the history opens only its own list's rows.
        TxnHistoryFragment history = (TxnHistoryFragment) TxnHistoryAdapter.statusListener;
        // isResumed is tested first, so getView is read only on a resumed fragment.
        // findContainingItemView returns null unless v sits inside this fragment's list, so taps
        // from rows shown elsewhere do nothing.
        if (history.isResumed() && ((RecyclerView) history.getView().findViewById(R.id.activity_main_recyclerview)).findContainingItemView(v) != null) {
            history.openTxnDetails(position);
        }
    }
}
