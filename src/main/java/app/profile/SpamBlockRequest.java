/*
 * Volley request used for the SpamCollectBlock call. It posts the JSON body to the same fixed URL
 * as JsonPostRequest and passes the JSON reply or the error to its listeners.
 */
package app.profile;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

final class SpamBlockRequest extends JsonObjectRequest {
    @Override
    public final Map<String, String> getHeaders() {
        HashMap headers = android.support.v4.media.a_2.y("Accept", "application/json", "Content-Type", "application/json");
        headers.put("Cache-Control", "no-cache");
        headers.put("Cache-Control", "no-store");
        headers.put("Cache-Control", "no-transform");
        headers.put("Cache-Control", "only-if-cached");
        headers.put("Cache-Control", "max-age=604800");
        headers.put("Cache-Control", "s-maxage=604800");
        return headers;
    }

    SpamBlockRequest(JSONObject requestBody, Response.Listener volleyResponseListener, Response.ErrorListener volleyErrorListener) {
        // Method 1 is Request.Method.POST in Volley, and requestBody becomes the posted body.
        super(1, "https://upi.bank.example/UPIService/JSON", requestBody, volleyResponseListener, volleyErrorListener);
    }
}
