/*
 * Volley request that POSTs a JSON body to the UPI service's JSON endpoint. Unlike the
 * bill-payment requests, the URL carries no query string, so everything the service receives apart
 * from headers comes from jsonRequest.
 */
package app.billpay2;

import java.util.Map;

import org.json.JSONObject;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

final class UpiJsonRequest extends JsonObjectRequest {
    // Overrides

    @Override
    public final Map<String, String> getParams() {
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
    UpiJsonRequest(JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // UpiSecureRequest uses the same URL; the two differ in which map method they override.
        super(Method.POST, "https://upi.example/UPIService/JSON", jsonRequest, listener, errorListener);
    }
}
