/*
 * Sends a JSON body to a fixed UPI service URL as a Volley POST, with JSON Accept and Content-Type
 * headers. Results go to the given dispatcher and errors to the given handler.
 */
package app.billpay;

import android.support.v4.media.a_2;

import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

final class UpiJsonRequest3 extends JsonObjectRequest {
    @Override
    public final Map<String, String> getHeaders() {
        HashMap headers = a_2.y("Accept", "application/json", "Content-Type", "application/json");
        // Each put replaces the previous Cache-Control value in the map, so only the last one,
        // s-maxage=604800, is sent.
        headers.put("Cache-Control", "no-cache");
        headers.put("Cache-Control", "no-store");
        headers.put("Cache-Control", "no-transform");
        headers.put("Cache-Control", "only-if-cached");
        headers.put("Cache-Control", "max-age=604800");
        headers.put("Cache-Control", "s-maxage=604800");
        return headers;
    }

    UpiJsonRequest3(JSONObject jsonObject, MultiScreenResponseDispatcher upiCallsHandler, ErrorResponseHandler errorListener) {
        // Method 1 is Volley's POST.
        super(1, "https://secureupi.bank.example/UPIService/JSON", jsonObject, upiCallsHandler, errorListener);
    }
}
