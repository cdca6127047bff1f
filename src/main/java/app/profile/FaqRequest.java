/*
 * Sends a JSON object as the body of a POST to the fixed service endpoint. Volley then delivers
 * the parsed reply to the listener, or the failure to the error listener, both given at
 * construction.
 */
package app.profile;

import android.support.v4.media.a_2;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.Map;

import org.json.JSONObject;

/**
 * JSON request to the UPI service endpoint, with JSON Accept and Content-Type headers.
 */
final class FaqRequest extends JsonObjectRequest {

    @Override
    public final Map<String, String> getHeaders() {
        // The Accept and Content-Type entries are set once and no later line changes them, so they
        // are always sent as given.
        Map<String, String> headers = a_2.y("Accept","application/json","Content-Type","application/json");
        // Each put replaces the previous Cache-Control value; only the last one is sent
        headers.put("Cache-Control", "no-cache");
        headers.put("Cache-Control", "no-store");
        headers.put("Cache-Control", "no-transform");
        headers.put("Cache-Control", "only-if-cached");
        // 60*60*24*7 = 604800 seconds, one week. The s-maxage line overwrites it, so the header
        // sent is "s-maxage=604800".
        headers.put("Cache-Control", "max-age=" + 60 * 60 * 24  * 7);
        headers.put("Cache-Control", "s-maxage=" + 60 * 60 * 24 * 7);

        return headers;
    }

    /**
     * The constructor is package-private, so only app.profile code builds these requests.
     */
    FaqRequest(JSONObject jsonRequest, Response.Listener<JSONObject> listener,
                          Response.ErrorListener errorListener) {
        // Method 1 is Volley's Request.Method.POST; the JSON object goes in the body.
        super(1, "https://upi.payments.example/UPIService/JSON", jsonRequest, listener,
                errorListener);
    }


}
