/*
 * Sends a Volley JSON POST whose body is the object held in the given Ref, passing the reply to
 * the listener and failures to the error handler.
 */
package app.ifsc;

import com.android.volley.toolbox.JsonObjectRequest;

import java.util.Map;

import org.json.JSONObject;

import app.collections.Ref;

public final class SearchRequest extends JsonObjectRequest {
    @Override
    public final Map<String, String> getHeaders() {
        Map map = android.support.v4.media.a_2.y("Accept", "application/json", "Content-Type", "application/json");
        map.put("Cache-Control", "no-cache");
        map.put("Cache-Control", "no-store");
        map.put("Cache-Control", "no-transform");
        map.put("Cache-Control", "only-if-cached");
        map.put("Cache-Control", "max-age=604800");
        map.put("Cache-Control", "s-maxage=604800");
        return map;
    }

    /**
     * ref.value is read once here, so the body must be complete in the Ref before construction;
     * method 1 is POST.
     */
    SearchRequest(Ref ref, JsonResponseListener listener, SearchErrorHandler errorListener) {
        super(1, "https://upi.gateway.example/UPIService/JSON", (JSONObject)ref.value, listener, errorListener);
    }
}
