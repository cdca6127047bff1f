/*
 * Sends a caller-built JSONObject body to a fixed endpoint, passing the parsed JSON reply to
 * SwitchingResponseListener and failures to SwitchErrorListener.
 */
package app.billpay;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.android.volley.toolbox.JsonObjectRequest;

// POST request to the UPI service endpoint with JSON content headers.
final class HeadersJsonRequest extends JsonObjectRequest {
    @Override
    public final Map<String, String> getHeaders() {
        // The header map is built anew on each getHeaders call, which Volley makes when it sends
        // the request.
        HashMap m = android.support.v4.media.a_2.y("Accept", "application/json", "Content-Type", "application/json");
        m.put("Cache-Control", "no-cache");
        m.put("Cache-Control", "no-store");
        m.put("Cache-Control", "no-transform");
        m.put("Cache-Control", "only-if-cached");
        m.put("Cache-Control", "max-age=604800");
        m.put("Cache-Control", "s-maxage=604800");
        return m;
    }

    /**
     * Volley method code 1 is POST; the URL is fixed, so callers supply only the body and the two
     * listeners.
     */
    HeadersJsonRequest(JSONObject jsonObject, SwitchingResponseListener switchingResponseListener, SwitchErrorListener switchErrorListener) {
        super(1, "https://upi.bank.example/UPIService/JSON", jsonObject, switchingResponseListener, switchErrorListener);
    }
}
