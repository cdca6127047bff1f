/*
 * Handles the registered accounts response for SendMoneyFragment: it hides the progress, then
 * passes the response and tag to handleViewRegAccntsResponse.
 */
package app.sendmoney;

import com.android.volley.Response;



import app.util.AppUtils2;

final class UpiResponseListener implements Response.Listener {
	final SendMoneyFragment owner;
	final String tag;

	UpiResponseListener(SendMoneyFragment owner, String tag) {
		this.owner = owner;
		this.tag = tag;
	}

	@Override
	public final void onResponse(Object responseMessage) {

		owner.hideProgress();



		// The progress is already hidden, so an exception here is only logged.
		try {
			SendMoneyFragment.handleViewRegAccntsResponse(owner, responseMessage, tag);
		} catch (Exception e) {
			AppUtils2.logError(e);
		}
	}
}
