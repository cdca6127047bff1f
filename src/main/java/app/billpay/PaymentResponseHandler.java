/*
 * Passes a successful network response back to PendingApprovalAdapter with the request ID given at
 * construction and the fixed flag "Y". Progress is hidden before handling, and any exception the
 * handler throws is logged instead of reaching Volley.
 */
package app.billpay;



import com.android.volley.Response;

import app.util.AppUtils2;

final class PaymentResponseHandler implements Response.Listener {

    final PendingApprovalAdapter owner;
    final String requestId;
    final String flag;

    PaymentResponseHandler(PendingApprovalAdapter owner, String requestId) {
        this.owner = owner;
        this.requestId = requestId;
        this.flag = "Y";
    }

    @Override
    public final void onResponse(Object response) {
        owner.hideProgress();
        try {
            owner.handleReqValAddressResponse(response, requestId, flag);
        } catch (Exception e) {
            AppUtils2.logError(e);
        }
    }
}
