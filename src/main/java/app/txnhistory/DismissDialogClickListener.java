package app.txnhistory;

import android.view.View;

/**
 * Closes whatever dialog the static filterDialog field holds at click time.
 */
final class DismissDialogClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        TxnHistoryFragment.filterDialog.dismiss();
    }
}
