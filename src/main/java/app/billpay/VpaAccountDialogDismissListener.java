/*
 * Button handler whose only work is calling VpaAccountListAdapter.onDismissDialog with the adapter
 * it was built with, after calling saveCurrentTimestamp when kind is 0.
 */
package app.billpay;

import android.content.Context;
import android.view.View;

import app.util.AppUtils2;

/**
 * Closes the adapter's shared dialog: kind 0 is the cancel button of the PIN dialog (the session
 * timestamp is refreshed), any other kind the OK button of a message.
 */
final class VpaAccountDialogDismissListener implements View.OnClickListener {
    final VpaAccountListAdapter adapter;
    final Context context;
    final int kind;

    VpaAccountDialogDismissListener(VpaAccountListAdapter adapter, Context context, int kind) {
        this.adapter = adapter;
        this.context = context;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        if (kind == 0) {
            // The timestamp is saved before the dismiss call, so it is written even if dismissing
            // throws. Any kind other than 0 skips it.
            AppUtils2.saveCurrentTimestamp(context);
        }
        VpaAccountListAdapter.onDismissDialog(adapter);
    }
}
