/*
 * Volley JSON request posted to the UPI service endpoint. The constructor fixes the URL and method
 * 1, which Volley defines as POST, leaving only the body and the two callbacks to the caller.
 */
package app.login;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

final class UpiJsonRequest extends JsonObjectRequest {
    @Override // com.android.volley.Request
    public final Map<String, String> getHeaders() {
        // Headers are rebuilt on every call, so no header map is shared between requests.
        HashMap<String, String> headers = android.support.v4.media.a_2.y("Accept", "application/json", "Content-Type", "application/json");
        headers.put("Cache-Control", "no-cache");
        headers.put("Cache-Control", "no-store");
        headers.put("Cache-Control", "no-transform");
        headers.put("Cache-Control", "only-if-cached");
        headers.put("Cache-Control", "max-age=604800");
        headers.put("Cache-Control", "s-maxage=604800");
        return headers;
    }

    UpiJsonRequest(JSONObject body, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(1, "https://payments-gateway.example/UPIService/JSON", body, listener, errorListener);
    }
}
