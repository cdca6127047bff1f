/*
 * Sends a Volley POST (method 1) to the same fixed endpoint as UpiJsonRequest. The body is
 * ref.value read at construction and cast to JSONObject, so any other value throws
 * ClassCastException. Replies go to the two routers. In getHeaders, the repeated Cache-Control
 * puts replace one another, leaving only "s-maxage=604800".
 */
package app.billpay;

import java.util.Map;

import app.collections.Ref;

import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

public final class UpiPostRequest extends JsonObjectRequest {

    @Override
    public final Map<String, String> getHeaders() {
        Map<String, String> headers = android.support.v4.media.a_2.y("Accept", "application/json", "Content-Type", "application/json");
        headers.put("Cache-Control", "no-cache");
        headers.put("Cache-Control", "no-store");
        headers.put("Cache-Control", "no-transform");
        headers.put("Cache-Control", "only-if-cached");
        headers.put("Cache-Control", "max-age=604800");
        headers.put("Cache-Control", "s-maxage=604800");
        return headers;
    }

    UpiPostRequest(Ref ref, JsonResponseRouter listener, ErrorResponseRouter listener2) {
        super(1, "https://upi.bank.example/UPIService/JSON", (JSONObject) ref.value, listener, listener2);
    }
}
