package app.dalmetia;

import java.util.Map;

import org.json.JSONObject;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

/**
 * POSTs a JSON body to the fixed UPI service endpoint, with JSON Accept and Content-Type headers.
 */
final class UpiJsonRequest extends JsonObjectRequest {
    @Override
    public final Map<String, String> getHeaders() {
        Map<String, String> headers;
        headers = android.support.v4.media.a_2.y("Accept", "application/json", "Content-Type", "application/json");

        headers.put("Cache-Control", "no-cache");
        headers.put("Cache-Control", "no-store");
        headers.put("Cache-Control", "no-transform");
        headers.put("Cache-Control", "only-if-cached");
        // 60 * 60 * 24 * 7 = 604800 seconds, which is one week.
        headers.put("Cache-Control", "max-age=" + (60 * 60 * 24 * 7));
        headers.put("Cache-Control", "s-maxage=" + (60 * 60 * 24 * 7));

        return headers;
    }

    UpiJsonRequest(JSONObject requestBody, Response.Listener<JSONObject> successListener, Response.ErrorListener errorListener) {
        super(Method.POST, "https://payments.example/UPIService/JSON", requestBody, successListener, errorListener);
    }
}
