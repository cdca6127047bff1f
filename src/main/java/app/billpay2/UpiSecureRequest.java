/*
 * Volley request that POSTs a JSON body to the UPI service's JSON endpoint. It overrides
 * getHeaders, which Volley calls while building the HTTP request, so the returned map is sent as
 * the request headers.
 */
package app.billpay2;

import java.util.Map;

import org.json.JSONObject;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

final class UpiSecureRequest extends JsonObjectRequest {
    // Overrides

    @Override
    public final Map<String, String> getHeaders() {
        Map<String, String> headers = android.support.v4.media.a_2.y("Accept", "application/json", "Content-Type", "application/json");
        headers.put("Cache-Control", "no-cache");
        headers.put("Cache-Control", "no-store");
        headers.put("Cache-Control", "no-transform");
        headers.put("Cache-Control", "only-if-cached");
        headers.put("Cache-Control", "max-age=604800");
        headers.put("Cache-Control", "s-maxage=604800");
        return headers;
    }

    // Constructor
    UpiSecureRequest(JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // UpiJsonRequest uses the same URL; the listeners decide how the reply is handled.
        super(Method.POST, "https://upi.example/UPIService/JSON", jsonRequest, listener, errorListener);
    }
}
