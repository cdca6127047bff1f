/*
 * Volley POST of a JSON body to the UPIService endpoint, with routed response and error listeners
 * and a header map whose Cache-Control entry is set last.
 */
package app.login;

import java.util.Map;

import org.json.JSONObject;

import android.support.v4.media.a_2;

import com.android.volley.toolbox.JsonObjectRequest;


public final class TransactionRequest extends JsonObjectRequest {
    @Override
    public final Map<String, String> getHeaders() {
        // Must be mutable, because the puts below add to it.
        Map headers = a_2.y("Accept", "application/json", "Content-Type", "application/json");
        // Each put replaces the previous Cache-Control value, so only the last one is sent
        headers.put("Cache-Control", "no-cache");
        headers.put("Cache-Control", "no-store");
        headers.put("Cache-Control", "no-transform");
        headers.put("Cache-Control", "only-if-cached");
        headers.put("Cache-Control", "max-age=604800");
        // Only s-maxage=604800 survives; 604800 seconds is 7 days.
        headers.put("Cache-Control", "s-maxage=604800");
        return headers;
    }

    TransactionRequest(JSONObject body, RoutedResponseListener routedResponseListener, RoutedErrorListener routedErrorListener) {
        // Volley method 1 means POST.
        super(1, "https://gateway.payments.example/UPIService/JSON", body, routedResponseListener, routedErrorListener);
    }
}
