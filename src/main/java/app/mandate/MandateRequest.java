/*
 * Volley JSON request that POSTs a prepared body to a fixed endpoint. Volley method 1 is POST.
 * Each constructor picks its own endpoint and its own error listener type: InvoiceListBinder or
 * ErrorResponseHandler.
 */
package app.mandate;

import app.billpay.MultiScreenResponseDispatcher;

import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

final class MandateRequest extends JsonObjectRequest {
    /**
     * Used by MandateListFragment.fetchMandates with its wrapped {"req": ...} body.
     */
    MandateRequest(JSONObject jSONObject, MultiScreenResponseDispatcher responseDispatcher2, InvoiceListBinder invoiceListBinder) {
        super(1, "https://payments.example/UPIService/JSON", jSONObject, responseDispatcher2, invoiceListBinder);
    }

    MandateRequest(JSONObject body, MultiScreenResponseDispatcher listener, app.billpay.ErrorResponseHandler errorHandler) {
        super(1, "https://upi.bank.example/UPIService/JSON", body, listener, errorHandler);
    }

    @Override
    public final Map<String, String> getHeaders() {
        HashMap headers = android.support.v4.media.a_2.y("Accept", "application/json", "Content-Type", "application/json");
        headers.put("Cache-Control", "no-cache");
        headers.put("Cache-Control", "no-store");
        headers.put("Cache-Control", "no-transform");
        headers.put("Cache-Control", "only-if-cached");
        headers.put("Cache-Control", "max-age=604800");
        headers.put("Cache-Control", "s-maxage=604800");
        return headers;
    }
}
