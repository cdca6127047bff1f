/*
 * Volley JSON request that sends the SuggestVirAddress body built in
 * CreateVpaFragment.suggestVpaAddress. Replies go to StringResponseListener and failures to
 * CommonErrorListener, with JSON accept and content headers added on each send.
 */
package app.login;

import java.util.HashMap;
import java.util.Map;

import android.support.v4.media.a_2;

import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

// POST request to the UPI service for the SuggestVirAddress operation
final class VpaSuggestRequest extends JsonObjectRequest {
    VpaSuggestRequest(JSONObject jsonObject, StringResponseListener listener, CommonErrorListener errorListener) {
        // Same endpoint as VpaCheckRequest; the service tells the two operations apart only by
        // operationName inside the body.
        super(1, "https://upi-gateway.example/UPIService/JSON", jsonObject, listener, errorListener);
    }

    @Override // com.android.volley.Request
    public Map<String, String> getHeaders() {
        HashMap headers = a_2.y("Accept", "application/json", "Content-Type", "application/json");
        headers.put("Cache-Control", "no-cache");
        headers.put("Cache-Control", "no-store");
        headers.put("Cache-Control", "no-transform");
        headers.put("Cache-Control", "only-if-cached");
        headers.put("Cache-Control", "max-age=604800");
        headers.put("Cache-Control", "s-maxage=604800");
        return headers;
    }
}
