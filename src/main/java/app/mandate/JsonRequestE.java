/*
 * Posts (Volley method 1) the JSONObject held in a Ref to the UPI service JSON endpoint, with
 * MandateSuccessListener taking the reply and RecurringMandateErrorListener taking errors.
 */
package app.mandate;

import java.util.Map;

import org.json.JSONObject;

import app.collections.Ref;

public final class JsonRequestE extends com.android.volley.toolbox.JsonObjectRequest {
    @Override
    public final Map<String, String> getHeaders() {
        Map headers = android.support.v4.media.a_2.y("Accept", "application/json", "Content-Type", "application/json");
        headers.put("Cache-Control", "no-cache");
        headers.put("Cache-Control", "no-store");
        headers.put("Cache-Control", "no-transform");
        headers.put("Cache-Control", "only-if-cached");
        headers.put("Cache-Control", "max-age=604800");
        headers.put("Cache-Control", "s-maxage=604800");
        return headers;
    }
    JsonRequestE(Ref ref, MandateSuccessListener successListener, RecurringMandateErrorListener errorListener) {
        // Reading ref.value here fixes the body at construction; it must be a JSONObject or null,
        // or the cast throws ClassCastException.
        super(1, "https://gateway.example/UPIService/JSON", (JSONObject) ref.value, successListener, errorListener);
    }
}
