/*
 * Volley success callback for QuickPayFragment. It hides the progress indicator and passes the
 * reply, with the tag fixed at construction, to handleAddressResponse. Any exception from that
 * handling is logged only, so no error is shown.
 */
package app.sendmoney;

import com.android.volley.Response;



import app.util.AppUtils2;

final class PaymentResponseListener implements Response.Listener<Object> {
    final QuickPayFragment owner;
    final String requestTag;

    @Override
    public final void onResponse(Object jsonResponse) {
        this.owner.hideProgress();
        try {
            QuickPayFragment.handleAddressResponse(this.owner, jsonResponse, this.requestTag);
        } catch (Exception e) {
            AppUtils2.logError(e);
        }
    }

    PaymentResponseListener(QuickPayFragment sendMoneyFragment3, String str) {
        this.owner = sendMoneyFragment3;
        this.requestTag = str;
    }
}
