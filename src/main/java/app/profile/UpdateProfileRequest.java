/*
 * Sends a JSON object as the body of a request to the fixed service endpoint with JSON headers.
 * The parsed reply or the failure goes to the listeners given at construction.
 */
package app.profile;

import java.util.Map;

import org.json.JSONObject;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

/**
 * POST request, since Volley method 1 is POST.
 */
final class UpdateProfileRequest extends JsonObjectRequest {
        public Map<String, String> getHeaders() {
            // Each put replaces the previous Cache-Control value, so only the last one stays in
            // the map.
            Map<String, String> params = android.support.v4.media.a_2.y("Accept", "application/json", "Content-Type", "application/json");
            params.put("Cache-Control", "no-cache");
            params.put("Cache-Control", "no-store");
            params.put("Cache-Control", "no-transform");
            params.put("Cache-Control", "only-if-cached");
            params.put("Cache-Control", "max-age=604800");
            params.put("Cache-Control", "s-maxage=604800");
            return params;
        }

        /**
         * The constructor is package-private, so only app.profile code creates it. The listener is
         * a raw Response.Listener, so the parsed JSONObject reaches it without a compile-time type
         * check.
         */
        UpdateProfileRequest(JSONObject jSONObject, Response.Listener listener, Response.ErrorListener errorListener) {
            super(1,"https://payments.example/UPIService/JSON", jSONObject, listener, errorListener);
        }
    }
