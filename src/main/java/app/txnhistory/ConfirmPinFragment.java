/*
 * Needs no fields because it reaches the dialog through the static
 * ComplaintListFragment.progressDialog, which must be set before any click.
 */
package app.txnhistory;

import android.view.View;

/**
 * Cancel button of the complaint filter dialog: closes the dialog held in
 * ComplaintListFragment.progressDialog and changes nothing else.
 */
final class ConfirmPinFragment implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        ComplaintListFragment.progressDialog.dismiss();
    }
}
