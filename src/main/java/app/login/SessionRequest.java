/*
 * POSTs a JSON body to the UPIService JSON endpoint through Volley and reports the response or the
 * failure to the listeners passed in; getHeaders supplies the header map with a Cache-Control
 * entry.
 */
package app.login;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import android.support.v4.media.a_2;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

final class SessionRequest extends JsonObjectRequest {
    @Override
    public final Map<String, String> getHeaders() {
        // The puts below modify this map, so a_2.y must return a mutable HashMap.
        HashMap headers = a_2.y("Accept", "application/json", "Content-Type", "application/json");
        // Each put replaces the previous Cache-Control value, so only the last one is sent
        headers.put("Cache-Control", "no-cache");
        headers.put("Cache-Control", "no-store");
        headers.put("Cache-Control", "no-transform");
        headers.put("Cache-Control", "only-if-cached");
        headers.put("Cache-Control", "max-age=604800");
        // The last write wins: s-maxage=604800, that is 604800 seconds or 7 days, is what the
        // request carries.
        headers.put("Cache-Control", "s-maxage=604800");
        return headers;
    }

    SessionRequest(JSONObject requestBody, Response.Listener listener, Response.ErrorListener errorListener) {
        // 1 selects POST in Volley.
        super(1, "https://gateway.payments.example/UPIService/JSON", requestBody, listener, errorListener);
    }
}
