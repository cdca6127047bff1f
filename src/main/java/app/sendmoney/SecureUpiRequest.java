/*
 * Volley POST of a JSON body to the UPI service endpoint, with JSON Accept and Content-Type
 * headers. The body comes from a Ref, and responses and errors go to the billpay dispatcher and
 * handler passed in.
 */
package app.sendmoney;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.billpay.ErrorResponseHandler;
import app.billpay.MultiScreenResponseDispatcher;
import app.collections.Ref;

public final class SecureUpiRequest extends JsonObjectRequest {

    /**
     * Builds a fresh header map on each call, and Volley sends these headers with the request.
     */
    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        headers.put("Content-Type", "application/json");
        headers.put("Cache-Control", "no-cache");
        headers.put("Cache-Control", "no-store");
        headers.put("Cache-Control", "no-transform");
        headers.put("Cache-Control", "only-if-cached");
        headers.put("Cache-Control", "max-age=604800");
        headers.put("Cache-Control", "s-maxage=604800");
        return headers;
    }

    /**
     * param.value must hold a JSONObject, or the cast throws ClassCastException while the request
     * is built.
     */
    SecureUpiRequest(Ref param, MultiScreenResponseDispatcher onResponse, ErrorResponseHandler onError) {
        super(Request.Method.POST,
                "https://gateway.example/UPIService/JSON",
                (JSONObject) param.value,
                onResponse,
                onError);
    }
}
