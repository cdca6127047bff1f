/*
 * Volley request that posts a JSON body to a fixed service URL and hands the parsed JSON object
 * reply, or a VolleyError, to the given listeners.
 */
package app.profile;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

final class JsonPostRequest extends JsonObjectRequest {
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

    JsonPostRequest(JSONObject requestBody, Response.Listener volleyResponseListener, Response.ErrorListener volleyErrorListener) {
        // Method 1 is Volley's Request.Method.POST, and requestBody is serialised as the request
        // body.
        super(1, "https://upi.bank.example/UPIService/JSON", requestBody, volleyResponseListener, volleyErrorListener);
    }
}
