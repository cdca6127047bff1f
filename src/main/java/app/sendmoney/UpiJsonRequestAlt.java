/*
 * Volley JSON request sent with method 1, which is POST in Volley, to the UPI service JSON
 * endpoint. The body is ref.value cast to JSONObject, so ref.value must be a JSONObject or null.
 * Replies go to a PayeeResponseDispatcher and failures to a ResponseErrorListener.
 */
package app.sendmoney;

import com.android.volley.toolbox.JsonObjectRequest;

import java.util.Map;

import org.json.JSONObject;

import app.collections.Ref;

public final class UpiJsonRequestAlt extends JsonObjectRequest {
    @Override
    public final Map<String, String> getHeaders() {
        Map params = android.support.v4.media.a_2.y("Accept", "application/json", "Content-Type", "application/json");
        // Each put on the same key replaces the previous value, so of these six Cache-Control
        // values only "s-maxage=604800" is in the returned headers.
        params.put("Cache-Control", "no-cache");
        params.put("Cache-Control", "no-store");
        params.put("Cache-Control", "no-transform");
        params.put("Cache-Control", "only-if-cached");
        params.put("Cache-Control", "max-age=604800");
        params.put("Cache-Control", "s-maxage=604800");
        return params;
    }

    /**
     * Responses go to the PayeeResponseDispatcher listener, and failures go to the
     * ResponseErrorListener passed in.
     */
    UpiJsonRequestAlt(Ref ref, PayeeResponseDispatcher listener, ResponseErrorListener errorListener) {
        super(1, "https://api.payments.example/UPIService/JSON", (JSONObject) ref.value, listener, errorListener);
    }
}
