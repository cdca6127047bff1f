/*
 * Builds a Volley POST that sends the given JSONObject to a fixed service endpoint. It uses JSON
 * Accept and Content-Type headers and a single Cache-Control header, which Volley reads through
 * getHeaders when it dispatches the request.
 */
package app.mandate;

import com.android.volley.toolbox.JsonObjectRequest;

import java.util.Map;

import org.json.JSONObject;

public final class MandateListRequest extends JsonObjectRequest {
    @Override
    public final Map<String, String> getHeaders() {
        Map headers = android.support.v4.media.a_2.y("Accept", "application/json", "Content-Type", "application/json");
        // Each put replaces the previous Cache-Control value
        headers.put("Cache-Control", "no-cache");
        headers.put("Cache-Control", "no-store");
        headers.put("Cache-Control", "no-transform");
        headers.put("Cache-Control", "only-if-cached");
        headers.put("Cache-Control", "max-age=604800");
        headers.put("Cache-Control", "s-maxage=604800");
        return headers;
    }

    MandateListRequest(JSONObject requestBody,
                      ApiResponseListener responseListener,
                      ErrorListener errorListener) {
        // Method 1 is Volley's POST. The parsed JSONObject reply goes to responseListener and any
        // failure to errorListener.
        super(1, "https://upi.bank.example/UPIService/JSON", requestBody, responseListener, errorListener);
    }
}
