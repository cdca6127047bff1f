/*
 * Sends a Volley POST (method 1) with a JSON body to the UPI service endpoint, with JSON Accept
 * and Content-Type headers.
 */
package app.profile;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

final class UpiJsonRequest extends com.android.volley.toolbox.JsonObjectRequest {
    @Override
    public final Map<String, String> getHeaders() {
        HashMap headers = android.support.v4.media.a_2.y("Accept", "application/json", "Content-Type", "application/json");
        // Each put replaces the previous Cache-Control value in the HashMap, so only
        // "s-maxage=604800" is sent.
        headers.put("Cache-Control", "no-cache");
        headers.put("Cache-Control", "no-store");
        headers.put("Cache-Control", "no-transform");
        headers.put("Cache-Control", "only-if-cached");
        headers.put("Cache-Control", "max-age=604800");
        headers.put("Cache-Control", "s-maxage=604800");
        return headers;
    }

    UpiJsonRequest(JSONObject jsonObject, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener) {
        super(1, "https://service.example/UPIService/JSON", jsonObject, listener, errorListener);
    }
}
