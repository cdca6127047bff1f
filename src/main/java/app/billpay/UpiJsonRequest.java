/*
 * Sends a JSON object as a Volley POST (method 1) to a fixed service endpoint and passes the reply
 * to the given listeners. getHeaders adds Cache-Control entries to the map from a_2.y. Each put
 * replaces the previous value for that key, so only "s-maxage=604800" remains.
 */
package app.billpay;

import java.util.Map;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

final class UpiJsonRequest extends JsonObjectRequest {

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

    UpiJsonRequest(JSONObject jsonObject, Response.Listener listener, Response.ErrorListener listener2) {
        super(1, "https://upi.bank.example/UPIService/JSON", jsonObject, listener, listener2);
    }
}
