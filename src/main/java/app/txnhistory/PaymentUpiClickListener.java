/*
 * Selects the UPI tab of ComplaintListFragment: it sets currentTab, hides addFab, then runs the
 * fragment's static UPI handler.
 */
package app.txnhistory;

import android.view.View;

final class PaymentUpiClickListener implements View.OnClickListener {
    final ComplaintListFragment owner;

    PaymentUpiClickListener(ComplaintListFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void onClick(View view) {
        // currentTab is already "UPI" by the time the handler below runs.
        this.owner.currentTab = "UPI";
        this.owner.addFab.hide();
        ComplaintListFragment.onUpiTabSelected(this.owner);
    }
}
