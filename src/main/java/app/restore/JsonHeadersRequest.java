/*
 * Builds a Volley JSON request that posts a JSONObject taken from a Ref holder to one fixed
 * service endpoint. The parsed reply goes to the given dispatcher, and failures go to the error
 * handler. The headers declare JSON both ways and add a Cache-Control entry.
 */
package app.restore;

import app.billpay.ErrorResponseHandler;
import app.billpay.MultiScreenResponseDispatcher;
import app.collections.Ref;

import com.android.volley.toolbox.JsonObjectRequest;

import java.util.Map;

import org.json.JSONObject;

public final class JsonHeadersRequest extends JsonObjectRequest {

    @Override
    public final Map<String, String> getHeaders() {
        Map data = android.support.v4.media.a_2.y("Accept", "application/json", "Content-Type", "application/json");

        data.put("Cache-Control", "no-cache");
        data.put("Cache-Control", "no-store");
        data.put("Cache-Control", "no-transform");
        data.put("Cache-Control", "only-if-cached");
        data.put("Cache-Control", "max-age=" + 604800);
        data.put("Cache-Control", "s-maxage=" + 604800);
        return data;
    }

    JsonHeadersRequest(Ref body, MultiScreenResponseDispatcher listener, ErrorResponseHandler errorHandler) {
        // Volley's method code 1 is POST. The cast throws ClassCastException if body.value is not
        // a JSONObject.
        super(1, "https://payments.example/UPIService/JSON", (JSONObject) body.value, listener, errorHandler);
    }
}
