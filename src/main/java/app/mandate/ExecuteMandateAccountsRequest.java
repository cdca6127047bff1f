/*
 * Builds a Volley JSON POST of a caller-supplied body to a fixed UPI service endpoint, with JSON
 * Accept and Content-Type headers and a single Cache-Control header. A successful reply goes to an
 * ExecuteMandateResponseListener, which forwards it by index to a PinEntryHelper handler. A
 * failure goes to the FragmentCallback.
 */
package app.mandate;

import java.util.Map;

import org.json.JSONObject;

/**
 * Posts body to the UPI service endpoint. Volley method 1 is POST. Errors go to a
 * FragmentCallback.
 */
public final class ExecuteMandateAccountsRequest extends com.android.volley.toolbox.JsonObjectRequest {

    @Override
    public final Map<String, String> getHeaders() {
        Map params = android.support.v4.media.a_2.y("Accept", "application/json", "Content-Type", "application/json");
        // Each put on the same key replaces the last, so only s-maxage=604800 is sent as
        // Cache-Control.
        params.put("Cache-Control", "no-cache");
        params.put("Cache-Control", "no-store");
        params.put("Cache-Control", "no-transform");
        params.put("Cache-Control", "only-if-cached");
        params.put("Cache-Control", "max-age=604800");
        params.put("Cache-Control", "s-maxage=604800");
        return params;
    }

    /**
     * The constructor is package-private, so only code in app.mandate can create this request, and
     * it is sent only once the caller adds it to a Volley queue.
     */
    ExecuteMandateAccountsRequest(JSONObject body, ExecuteMandateResponseListener responseListener, FragmentCallback errorListener) {
        super(1, "https://gateway.example/UPIService/JSON", body, responseListener, errorListener);
    }
}
