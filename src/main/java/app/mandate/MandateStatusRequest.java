/*
 * Sends a JSON body as a POST request (Volley method 1) to a fixed gateway endpoint and hands the
 * JSON reply or the error to the given listeners.
 */
package app.mandate;

import android.support.v4.media.a_2;

import com.android.volley.toolbox.JsonObjectRequest;

import java.util.Map;

import org.json.JSONObject;

final class MandateStatusRequest extends JsonObjectRequest {
    MandateStatusRequest(JSONObject body, MandateResponseListenerHistory listener, MandateListItemListener errorListener) {
        super(1, "https://upi-gateway.example/UPIService/JSON", body, listener, errorListener);
    }

    @Override
    public final Map<String, String> getHeaders() {
        Map<String, String> headers = a_2.y("Accept", "application/json",
                "Content-Type", "application/json");
        // Every put below uses the same key, so each replaces the previous value and only
        // s-maxage=604800 is sent as Cache-Control.
        headers.put("Cache-Control", "no-cache");
        headers.put("Cache-Control", "no-store");
        headers.put("Cache-Control", "no-transform");
        headers.put("Cache-Control", "only-if-cached");
        headers.put("Cache-Control", "max-age=604800");
        headers.put("Cache-Control", "s-maxage=604800");
        return headers;
    }
}
