/*
 * On any Volley error for a SendMoneyFragment request, it only hides the progress indicator and
 * drops the error itself.
 */
package app.sendmoney;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class ErrorResponseListener implements Response.ErrorListener {
	final SendMoneyFragment owner;

	ErrorResponseListener(SendMoneyFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onErrorResponse(VolleyError errorMessage) {

		owner.hideProgress();

	}
}
