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
        ((TxnHistoryFragment) TxnHistoryAdapter.statusListener).openTxnDetails(position);
    }
}
