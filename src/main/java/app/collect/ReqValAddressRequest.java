/*
 * A Volley POST (method code 1) that sends the ReqValAddress body as JSON to the UPI service
 * endpoint and hands the JSON reply or error to the given listeners.
 */
package app.collect;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

final class ReqValAddressRequest extends JsonObjectRequest {
    ReqValAddressRequest(JSONObject requestBody, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(1, "https://upi-gateway.example/UPIService/JSON", requestBody, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() {
        // HashMap keeps one value per key, so each put replaces the previous one and Cache-Control
        // ends as "s-maxage=604800".
        final HashMap<String, String> headers = android.support.v4.media.a_2.y("Accept", "application/json", "Content-Type", "application/json");
        headers.put("Cache-Control", "no-cache");
        headers.put("Cache-Control", "no-store");
        headers.put("Cache-Control", "no-transform");
        headers.put("Cache-Control", "only-if-cached");
        headers.put("Cache-Control", "max-age=604800");
        headers.put("Cache-Control", "s-maxage=604800");
        return headers;
    }
}
