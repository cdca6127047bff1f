/*
 * Sends the payload as a JSON POST to the UPI service endpoint, with its own header map.
 */
package app.dalmetia;

import java.util.Map;

import org.json.JSONObject;

final class UpiJsonRequest extends com.android.volley.toolbox.JsonObjectRequest {
    UpiJsonRequest(JSONObject payload, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener) {
        // Method 1 is Volley's POST, and the payload object becomes the request body.
        super(1, "https://upi.payments.example/UPIService/JSON",
                payload, listener, errorListener);
    }

    /**
     * Each Cache-Control put replaces the value stored before it under the same key, so the map
     * ends with s-maxage=604800 for that header.
     */
    public Map getHeaders() {
        Map headers = android.support.v4.media.a_2.y("Accept", "application/json", "Content-Type", "application/json");
        headers.put("Cache-Control", "no-cache");
        headers.put("Cache-Control", "no-store");
        headers.put("Cache-Control", "no-transform");
        headers.put("Cache-Control", "only-if-cached");
        headers.put("Cache-Control", "max-age=604800");
        headers.put("Cache-Control", "s-maxage=604800");
        return headers;
    }
}
