/*
 * Sends a bill-details fetch as a Volley JSON POST to a fixed endpoint, with the caller's JSON
 * object as the body and the parsed reply or error passed to the given listeners.
 */
package app.billpay;

import java.util.HashMap;
import java.util.Map;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

final class BillFetchRequest extends JsonObjectRequest {
    @Override
    public final Map<String, String> getParams() {
        HashMap headers = android.support.v4.media.a_2.y("Accept", "application/json", "Content-Type", "application/json");
        // Each put on the same key replaces the earlier value, so only the last one,
        // s-maxage=604800, stays in the returned map.
        headers.put("Cache-Control", "no-cache");
        headers.put("Cache-Control", "no-store");
        headers.put("Cache-Control", "no-transform");
        headers.put("Cache-Control", "only-if-cached");
        headers.put("Cache-Control", "max-age=604800");
        headers.put("Cache-Control", "s-maxage=604800");
        return headers;
    }

    BillFetchRequest(JSONObject jsonObject, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Method code 1 is Volley's POST.
        super(1, "https://billpay.example/api/billfetch/fetchBillDetails?deliveryChannel=02&locale=en", jsonObject, listener, errorListener);
    }
}
