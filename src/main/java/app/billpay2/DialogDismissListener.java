/*
 * Closes the selection fragment's dialog on any click of the view it is attached to.
 */
package app.billpay2;

import android.view.View;

final class DialogDismissListener implements View.OnClickListener {
	final BillSelectionFragment fragment;

	DialogDismissListener(BillSelectionFragment billSelectionFragment) {
		this.fragment = billSelectionFragment;
	}

	@Override
	public final void onClick(View view) {
		this.fragment.dialog.dismiss();
	}
}
