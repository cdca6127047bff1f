/*
 * Closes the dialog of BillSelectionFragment on click; that dialog must already exist, because
 * dismiss is called on it directly.
 */
package app.billpay2;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
    final BillSelectionFragment fragment;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.fragment.dialog.dismiss();
    }

    DismissClickListener(BillSelectionFragment billSelectionFragment) {
        this.fragment = billSelectionFragment;
    }
}
