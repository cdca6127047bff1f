/*
 * Maps Volley errors on UpiQrPayFragment requests to a reaction. Kinds 1 and 2 hide the progress
 * and show either a communication message or an error dialog, and kind 4 only hides the progress.
 * Kind 0 and every other kind hand off to a login error handler.
 */
package app.sendmoney;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.billpay.ItemTouchHandler;
import app.util.AppUtils2;

import com.vellanix.ippbpsp.R;

/**
 * Error listener for UpiQrPayFragment requests, chosen by kind. It also serves as the account
 * list tap listener.
 */
public final class ErrorHandler implements Response.ErrorListener, ItemTouchHandler.OnItemTapListener {
	public final UpiQrPayFragment owner;
	public final int kind;

	public ErrorHandler(UpiQrPayFragment owner, int kind) {
		this.kind = kind;
		this.owner = owner;
	}

	@Override
	public final void onErrorResponse(VolleyError errorMessage) {
		switch (kind) {
			case 0:
			UpiQrPayFragment.handleLoginError(owner);
				return;
			case 1:
			owner.dismissProgress();
			// Progress is hidden first so it clears even if the fragment has detached; with no
			// activity the dialog is skipped.
			if (owner.getActivity() == null) return;
			AppUtils2.showMessageDialog(owner.getActivity(), owner.getResources().getString(R.string.err_msg_commm));
				return;
			case 2:
			owner.dismissProgress();
			if (owner.getActivity() == null) return;
			AppUtils2.showErrorDialog(owner.getActivity(), AppUtils2.getErrorMessage(owner.getActivity()));
				return;
			case 4:
			owner.dismissProgress();
				return;
			// Reached by kind 3 and any unlisted value.
			default:
			UpiQrPayFragment.handleLoginErrorAlt(owner);
		}
	}

	@Override
	public final void onItemTap(int position, View clickedView) {
		UpiQrPayFragment.selectAccount(owner, position);
	}
}
