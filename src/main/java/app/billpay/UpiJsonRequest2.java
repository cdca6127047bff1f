/*
 * Sends a JSON body as a Volley request to the UPI service endpoint and passes the parsed JSON
 * reply or the error to the listeners given.
 */
package app.billpay;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

final class UpiJsonRequest2 extends com.android.volley.toolbox.JsonObjectRequest {

    UpiJsonRequest2(JSONObject jsonRequest, com.android.volley.Response.Listener<JSONObject> listener, com.android.volley.Response.ErrorListener errorListener) {
        // Method code 1 is Volley's POST.
        super(1, "https://secureupi.payments.example/UPIService/JSON", jsonRequest , listener, errorListener);
    }

    @Override
    public  Map<String, String> getHeaders() {
        // Volley calls this when it sends the request. Each put on the same key replaces the
        // earlier Cache-Control value, so only the last, s-maxage=604800 (60·60·24·7 seconds), is
        // sent.
        HashMap<String, String> headers = android.support.v4.media.a_2.y("Accept", "application/json", "Content-Type", "application/json");
        headers.put("Cache-Control", "no-cache");
        headers.put("Cache-Control", "no-store");
        headers.put("Cache-Control", "no-transform");
        headers.put("Cache-Control", "only-if-cached");
        headers.put("Cache-Control", "max-age=" + (60 * 60 * 24 * 7)); // For 7 days
        headers.put("Cache-Control", "s-maxage=" + (60 * 60 * 24 * 7)); // For 7 days
        return headers;
    }
}
