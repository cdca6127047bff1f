/*
 * Selects the BBPS tab of ComplaintListFragment: it sets currentTab, shows addFab, then runs the
 * fragment's static BBPS handler.
 */
package app.txnhistory;

import android.view.View;

final class PaymentBbpsClickListener implements View.OnClickListener {
    final ComplaintListFragment owner;

    PaymentBbpsClickListener(ComplaintListFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void onClick(View view) {
        // currentTab is already "BBPS" by the time the handler below runs.
        this.owner.currentTab = "BBPS";
        this.owner.addFab.show();
        ComplaintListFragment.onBbpsTabSelected(this.owner);
    }
}
