package app.billpay;

import android.view.View;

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
        // PayeeTxnHistoryFragment shows the same rows and opens them itself (FragmentCallbacks); a
        // history screen that is not the one showing leaves the tap to it.
        TxnHistoryFragment history = (TxnHistoryFragment) TxnHistoryAdapter.statusListener;
        if (history.isResumed()) {
            history.openTxnDetails(position);
        }
    }
}
