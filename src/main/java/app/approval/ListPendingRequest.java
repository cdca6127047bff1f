/*
 * Sends a JSON body to the UPI service as a Volley HTTP POST. The parsed JSON reply goes to the
 * given listener and any failure to the error listener, with JSON and Cache-Control headers on
 * each send.
 */
package app.approval;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import android.support.v4.media.a_2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/** POST request that lists the pending approvals. */
final class ListPendingRequest extends JsonObjectRequest {
    @Override
    public final Map<String, String> getHeaders() {
        HashMap headers = a_2.y("Accept", "application/json", "Content-Type", "application/json");
        headers.put("Cache-Control", "no-cache");
        headers.put("Cache-Control", "no-store");
        headers.put("Cache-Control", "no-transform");
        headers.put("Cache-Control", "only-if-cached");
        headers.put("Cache-Control", "max-age=604800");
        // Each put under the same Cache-Control key replaces the one before, so of these six puts
        // only s-maxage=604800 ends up in the returned map.
        headers.put("Cache-Control", "s-maxage=604800");
        return headers;
    }

    /**
     * Method code 1 is Volley's POST.
     */
    ListPendingRequest(JSONObject requestBody, Response.Listener<JSONObject> l, Response.ErrorListener el) {
        super(1, "https://secureupi.payments.example/UPIService/JSON", requestBody, l, el);
    }
}
