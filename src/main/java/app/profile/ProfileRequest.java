/*
 * Volley JSON request that POSTs a JSON body to a fixed service endpoint and delivers the reply as
 * a JSONObject to the listeners passed in. It sends JSON Accept and Content-Type headers with
 * every call.
 */
package app.profile;

import java.util.Map;

import android.support.v4.media.a_2;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

final class ProfileRequest extends JsonObjectRequest {
    /**
     * Method 1 is Volley's Request.Method.POST. The URL is fixed, so every instance targets the
     * same endpoint, and only the body and listeners vary.
     */
    ProfileRequest(JSONObject jsonRequest, Response.Listener listener, Response.ErrorListener errorListener) {
        super(1, "https://payments-gateway.example/UPIService/JSON", jsonRequest, listener, errorListener);
    }

    @Override
    public final Map<String, String> getHeaders() {
        Map<String, String> headers = a_2.y("Accept", "application/json", "Content-Type", "application/json");
        headers.put("Cache-Control", "no-cache");
        headers.put("Cache-Control", "no-store");
        headers.put("Cache-Control", "no-transform");
        headers.put("Cache-Control", "only-if-cached");
        headers.put("Cache-Control", "max-age=604800");
        headers.put("Cache-Control", "s-maxage=604800");
        return headers;
    }
}
