/*
 * Sends a Volley JSON POST (method code 1) to the UPIService endpoint, using the JSONObject held
 * in ref.value as the body. Responses go to the MultiScreenResponseDispatcher and failures to the
 * ErrorResponseHandler. getHeaders builds a new header map on every call, starting from JSON
 * Accept and Content-Type entries.
 */
package app.collect;

import app.billpay.ErrorResponseHandler;
import app.billpay.MultiScreenResponseDispatcher;
import app.collections.Ref;

import com.android.volley.toolbox.JsonObjectRequest;

import java.util.Map;

import org.json.JSONObject;

public final class UpiJsonRequest extends JsonObjectRequest {
    @Override
    public final Map<String, String> getHeaders() {
        Map mapOf = android.support.v4.media.a_2.y("Accept", "application/json", "Content-Type", "application/json");
        mapOf.put("Cache-Control", "no-cache");
        mapOf.put("Cache-Control", "no-store");
        mapOf.put("Cache-Control", "no-transform");
        mapOf.put("Cache-Control", "only-if-cached");
        mapOf.put("Cache-Control", "max-age=604800");
        mapOf.put("Cache-Control", "s-maxage=604800");
        return mapOf;
    }

    UpiJsonRequest(Ref ref, MultiScreenResponseDispatcher responseDispatcher2, ErrorResponseHandler errorResponseHandler) {
        // ref.value is cast here, so a value that is not a JSONObject throws ClassCastException at
        // construction.
        super(1, "https://payments.example/UPIService/JSON", (JSONObject) ref.value, responseDispatcher2, errorResponseHandler);
    }
}
