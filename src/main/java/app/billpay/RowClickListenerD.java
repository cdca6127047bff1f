/*
 * Opens the invoice for the row position captured at bind time. TxnHistoryAdapter.actionHandler
 * must be a TxnHistoryFragment, or the cast throws.
 */
package app.billpay;

import android.view.View;

import app.txnhistory.TxnHistoryFragment;

final class RowClickListenerD implements View.OnClickListener {

    final int position;

    RowClickListenerD(int position) {
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        ((TxnHistoryFragment) TxnHistoryAdapter.actionHandler).openInvoice(position);
    }
}
