/*
 * Click listener that passes each tap to BillSelectionFragment's handleAction with the "AddBiller"
 * action, using the fragment it was built with.
 */
package app.billpay2;

import android.view.View;


import app.util.AppUtils2;

final class RegisterBillerClickListener implements View.OnClickListener {
    final BillSelectionFragment fragment;

    RegisterBillerClickListener(BillSelectionFragment billSelectionFragment) {
        this.fragment = billSelectionFragment;
    }

    /**
     * Passes "AddBiller" to handleAction. Exceptions are caught, and nothing is shown to the user.
     */
    public final void onClick(View view) {
        try {
            this.fragment.handleAction("AddBiller");
        } catch (Exception e2) {
            // The message is read and discarded, and the exception is neither rethrown nor logged.
            e2.getMessage();
        }
    }
}
