/*
 * Receives the Volley success reply for AddPayeeFragment's IFSC search. It passes the reply and
 * the captured message id to AddPayeeFragment.handleSearchIfscResult, and logs any exception from
 * that handler so it never propagates back into Volley.
 */
package app.dalmetia;

import com.android.volley.Response;

import app.util.AppUtils2;

import java.util.Objects;

/**
 * Success callback of AddPayeeFragment's SearchIfsc request. msgId is the one the request was
 * encrypted with, and is used to read the reply.
 */
final class ConfirmPinFragment implements Response.Listener {
    final AddPayeeFragment host;
    final String msgId;

    ConfirmPinFragment(AddPayeeFragment host, String msgId) {
        this.host = host;
        this.msgId = msgId;
    }

    public void onResponse(Object response) {
        // Progress is dismissed before handling so it closes even if the handler throws.
        host.dismissProgress();
        Objects.toString(response);
        try {
            AddPayeeFragment.handleSearchIfscResult(host, response, msgId);
        } catch (Exception e) {
            AppUtils2.logError(e);
        }
    }
}
