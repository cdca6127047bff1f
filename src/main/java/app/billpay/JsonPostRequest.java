/*
 * POSTs a JSON body to the fixed UPI service endpoint with Volley, where method 1 is POST. Replies
 * go to ResponseDispatcher and failures to ErrorHandler, and every request carries JSON Accept and
 * Content-Type headers.
 */
package app.billpay;

import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

final class JsonPostRequest extends JsonObjectRequest {
    @Override
    public final Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        headers.put("Content-Type", "application/json");
        headers.put("Cache-Control", "no-cache");
        // Each put under Cache-Control replaces the one before, so only s-maxage=604800 is sent.
        headers.put("Cache-Control", "no-store");
        headers.put("Cache-Control", "no-transform");
        headers.put("Cache-Control", "only-if-cached");
        headers.put("Cache-Control", "max-age=604800");
        headers.put("Cache-Control", "s-maxage=604800");
        return headers;
    }

    JsonPostRequest(JSONObject jSONObject, ResponseDispatcher responseDispatcher, ErrorHandler errorHandler) {
        super(1, "https://secureupi.payments.example/UPIService/JSON", jSONObject, responseDispatcher, errorHandler);
    }
}
