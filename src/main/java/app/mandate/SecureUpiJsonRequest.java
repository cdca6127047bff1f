/*
 * POST request to the mandate service whose JSON body is the JSONObject held in a Ref, with
 * success and failure sent to the given listeners. The getHeaders override returns the map Volley
 * attaches to this request.
 */
package app.mandate;

import java.util.Map;

import org.json.JSONObject;

import com.android.volley.toolbox.JsonObjectRequest;

import app.collections.Ref;

public final class SecureUpiJsonRequest extends JsonObjectRequest {
    SecureUpiJsonRequest(Ref payload, RequestResponseListener responseListener, RequestErrorListener errorListener) {
        // Method 1 is Volley's POST. payload.value must be a JSONObject, or the cast throws
        // ClassCastException during construction.
        super(1, "https://payments.bank.example/UPIService/JSON", (JSONObject) payload.value, responseListener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map headers = android.support.v4.media.a_2.y("Accept", "application/json", "Content-Type", "application/json");
        // Each put replaces the previous value, so only the last Cache-Control value is sent.
        headers.put("Cache-Control", "no-cache");
        headers.put("Cache-Control", "no-store");
        headers.put("Cache-Control", "no-transform");
        headers.put("Cache-Control", "only-if-cached");
        headers.put("Cache-Control", "max-age=604800");
        headers.put("Cache-Control", "s-maxage=604800");
        return headers;
    }
}
