/*
 * One click listener shared by several screens. It picks a static handler by kind and casts its
 * three stored objects to the types that handler expects.
 */
package app.sendmoney;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import app.mandate.MandateConfirmFragment;
import app.txnhistory.PayeeTxnHistoryFragment;

import com.vellanix.utility.PinEntryEdittext;

public final class DispatchClickListener implements View.OnClickListener {
	public final Object target;
	public final Object extra;
	public final TextView label;
	public final View view;

	public final int kind;

	/**
	 * Fixes kind to 3, so clicks go to MandateConfirmFragment.onPinSubmit.
	 */
	public DispatchClickListener(PinEntryEdittext pinEdt, MandateConfirmFragment owner, Dialog authDialog, TextView statusLabel) {
		this.kind = 3;
		this.target = owner;
		this.extra = authDialog;
		this.label = statusLabel;
		this.view = pinEdt;
	}

	/**
	 * Callers must pass objects that match the chosen kind. For kind 2, view is an EditText, extra
	 * an EditText and second a Spinner. A mismatch throws ClassCastException on click.
	 */
	public DispatchClickListener(Object target, TextView view, Object extra, View second, int kind) {
		this.kind = kind;
		this.target = target;
		this.label = view;
		this.extra = extra;
		this.view = second;
	}

	@Override
	public final void onClick(View v) {
		switch (kind) {
			case 0:
			PayeeFragment.validatePin((Context) target, label, (PayeeFragment) extra, (PinEntryEdittext) view);
				return;
			case 1:
			UpiQrPayFragment.showPinDialog((Context) target, label, (UpiQrPayFragment) extra, (PinEntryEdittext) view);
				return;
			case 2:
			PayeeTxnHistoryFragment.applyFilter((PayeeTxnHistoryFragment)target, (EditText)label, (EditText)extra, (Spinner)view);
				return;
			// Covers kind 3 and any other value not matched above.
			default:
			MandateConfirmFragment.onPinSubmit((PinEntryEdittext) view, (MandateConfirmFragment) target, (Dialog) extra, label);
		}
	}
}
