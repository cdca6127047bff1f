/*
 * Forwards a click on the PIN dialog's submit button to the static
 * VpaAccountListAdapter.validatePinAndSubmit, passing the six references captured at construction.
 * All checking and submitting happen there, and the listener keeps no state of its own beyond
 * those final fields.
 */
package app.billpay;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.vellanix.utility.PinEntryEdittext;
import com.vellanix.utility.UnderlineTextView;

/**
 * Submit button of the in-app UPI PIN dialog of a balance check: hands the typed PIN to
 * VpaAccountListAdapter.validatePinAndSubmit.
 */
final class PinSubmitClickListener implements View.OnClickListener {
    final Context context;
    final TextView errorView;
    final VpaAccountListAdapter adapter;
    final PinEntryEdittext pinField;
    final UnderlineTextView balanceView;
    final UnderlineTextView ledgerView;

    PinSubmitClickListener(Context context, TextView errorView, VpaAccountListAdapter adapter, PinEntryEdittext pinField,
                           UnderlineTextView balanceView, UnderlineTextView ledgerView) {
        this.context = context;
        this.errorView = errorView;
        this.adapter = adapter;
        this.pinField = pinField;
        this.balanceView = balanceView;
        this.ledgerView = ledgerView;
    }

    @Override
    public void onClick(View v) {
        // The same captured references are passed on every click, so nothing is reset or rebuilt
        // between attempts in this class.
        VpaAccountListAdapter.validatePinAndSubmit(context, errorView, adapter, pinField, balanceView, ledgerView);
    }
}
