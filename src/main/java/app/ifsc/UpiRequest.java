/*
 * Builds a Volley JSON request sent as POST, taking its body from the JSONObject inside a Ref and
 * reporting results to a JsonResponseListener and errors to a SearchErrorHandler. Its endpoint is
 * fixed for every instance.
 */
package app.ifsc;

import java.util.Map;

import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

import app.collections.Ref;

public final class UpiRequest extends JsonObjectRequest {
    @Override // com.android.volley.Request
    public final Map<String, String> getHeaders() {
        Map<String, String> headers = android.support.v4.media.a_2.y("Accept", "application/json", "Content-Type", "application/json");
        // Six puts share one key, and Map.put replaces the old value each time, so Cache-Control
        // ends as s-maxage=604800.
        headers.put("Cache-Control", "no-cache");
        headers.put("Cache-Control", "no-store");
        headers.put("Cache-Control", "no-transform");
        headers.put("Cache-Control", "only-if-cached");
        headers.put("Cache-Control", "max-age=604800");
        headers.put("Cache-Control", "s-maxage=604800");
        return headers;
    }

    UpiRequest(Ref requestRef, JsonResponseListener jsonResponseListener, SearchErrorHandler searchErrorHandler) {
        // Method 1 is Volley's POST. requestRef.value must hold a JSONObject or the cast throws.
        super(1, "https://upi.example/UPIService/JSON", (JSONObject) requestRef.value, jsonResponseListener, searchErrorHandler);
    }
}
