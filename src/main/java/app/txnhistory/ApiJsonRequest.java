/*
 * Builds a Volley POST (method 1) that sends a JSON object to a fixed UPI service endpoint, with a
 * VolleyResponseListener taking the reply and a FragmentCallbacks taking any error.
 */
package app.txnhistory;

import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.collections.Ref;

public final class ApiJsonRequest extends JsonObjectRequest {
    @Override
    public final Map<String, String> getHeaders() {
        Map<String, String> map = new HashMap<>();
        map.put("Accept", "application/json");
        map.put("Content-Type", "application/json");
        // Each put replaces the previous value; only the last Cache-Control entry is sent.
        map.put("Cache-Control", "no-cache");
        map.put("Cache-Control", "no-store");
        map.put("Cache-Control", "no-transform");
        map.put("Cache-Control", "only-if-cached");
        map.put("Cache-Control", "max-age=604800");
        // The value sent is therefore s-maxage=604800, that is 604800 seconds or seven days.
        map.put("Cache-Control", "s-maxage=604800");
        return map;
    }

    /**
     * The Ref's value must hold a JSONObject or null, or the cast throws ClassCastException before
     * the request exists.
     */
    ApiJsonRequest(Ref objdef, VolleyResponseListener volleyResponseListener, FragmentCallbacks fragmentCallbacks) { super(1, "https://upi.example/UPIService/JSON", (JSONObject) objdef.value, volleyResponseListener, fragmentCallbacks); }
}
