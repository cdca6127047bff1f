/*
 * Same POST endpoint and the same header steps as SecureUpiJsonRequest, with the JSON body taken
 * from the Ref's value and replies sent to the given listeners.
 */
package app.mandate;

import java.util.Map;

import org.json.JSONObject;

import com.android.volley.toolbox.JsonObjectRequest;

import app.collections.Ref;

public final class UpiMandateJsonRequest extends JsonObjectRequest {
    UpiMandateJsonRequest(Ref input, RequestResponseListener listener, RequestErrorListener errorListener) {
        // The Ref's value is cast to JSONObject here, so any other value fails before the request
        // can be queued.
        super(1, "https://payments.bank.example/UPIService/JSON", (JSONObject) input.value, listener, errorListener);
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
