/*
 * Row tap handler created for one bound position; on click it forwards that position to the
 * adapter's static callback as a PaymentHistoryFragment history click.
 */
package app.billpay;

import android.view.View;

import app.billpay2.PaymentHistoryFragment;

final class RecentItemClickListener implements View.OnClickListener {
    final RecentBillsAdapter adapter;
    final int position;

    RecentItemClickListener(RecentBillsAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        // Reads the static listener at click time, so the latest setListener value is used; a null
        // listener throws NullPointerException.
        RecentBillsAdapter.RecentBillCallback callback = RecentBillsAdapter.listener;
        int position = this.position;
        String txnRefNo = adapter.txnRefNo;
        ((PaymentHistoryFragment) callback).onHistoryClick(position);
    }
}
