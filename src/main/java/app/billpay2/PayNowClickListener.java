/*
 * Forwards a tap to BillSelectionFragment.handleAction with the "PayNow" action.
 */
package app.billpay2;

import android.view.View;


import app.util.AppUtils2;

final class PayNowClickListener implements View.OnClickListener {
    final BillSelectionFragment fragment;

    PayNowClickListener(BillSelectionFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(View view) {
        try {
            // Exceptions from the action are caught and dropped, so a failed tap shows nothing.
            this.fragment.handleAction("PayNow");
        } catch (Exception e) {
            e.getMessage();
        }
    }
}
