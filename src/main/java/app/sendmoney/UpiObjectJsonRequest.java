/*
 * Volley POST request (method 1) to the api host of the UPIService JSON endpoint. It takes the
 * JSONObject body and plain Response listeners directly, so any caller can supply its own success
 * and error callbacks. The headers ask for JSON in both directions.
 */
package app.sendmoney;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

final class UpiObjectJsonRequest extends JsonObjectRequest {
    @Override
    public final Map<String, String> getHeaders() {
        HashMap params = android.support.v4.media.a_2.y("Accept", "application/json", "Content-Type", "application/json");
        // Because HashMap.put replaces the value for an existing key, only the final Cache-Control
        // value, "s-maxage=604800", survives.
        params.put("Cache-Control", "no-cache");
        params.put("Cache-Control", "no-store");
        params.put("Cache-Control", "no-transform");
        params.put("Cache-Control", "only-if-cached");
        params.put("Cache-Control", "max-age=604800");
        params.put("Cache-Control", "s-maxage=604800");
        return params;
    }

    UpiObjectJsonRequest(JSONObject jsonObject, Response.Listener listener, Response.ErrorListener errorListener) {
        super(1, "https://api.payments.example/UPIService/JSON", jsonObject, listener, errorListener);
    }
}
