/*
 * Volley error listener that ignores the VolleyError and calls one of four static MandateActions
 * handlers on owner, chosen by the kind code fixed at construction.
 */
package app.billpay;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class ErrorHandler implements Response.ErrorListener {
    public final int kind;
    public final MandateActions owner;

    public ErrorHandler(MandateActions mandateActions, int i) {
        this.kind = i;
        this.owner = mandateActions;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        switch (kind) {
            case 0: MandateActions.onTimeoutError(owner); break;
            case 1: MandateActions.onAuthError(owner); break;
            case 2: MandateActions.onNetworkError(owner); break;
            // Any kind other than 0, 1 or 2, negatives included, goes to the server-error handler.
            default: MandateActions.onServerError(owner); break;
        }
    }
}
