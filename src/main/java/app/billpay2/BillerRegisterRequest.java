/*
 * Volley JSON request that posts the encrypted biller-list payload to a fixed endpoint, sending
 * successful replies to the dispatcher and errors to the handler.
 */
package app.billpay2;

import java.util.Map;

import org.json.JSONObject;

import android.support.v4.media.a_2;

import com.android.volley.toolbox.JsonObjectRequest;

import app.billpay.ErrorResponseHandler;
import app.billpay.MultiScreenResponseDispatcher;

public final class BillerRegisterRequest extends JsonObjectRequest {
    @Override
    public final Map<String, String> getParams() {
        Map params = a_2.y("Accept", "application/json", "Content-Type", "application/json");
        // Each put on Cache-Control replaces the previous value under the same key, so only
        // s-maxage=604800 remains.
        params.put("Cache-Control", "no-cache");
        params.put("Cache-Control", "no-store");
        params.put("Cache-Control", "no-transform");
        params.put("Cache-Control", "only-if-cached");
        params.put("Cache-Control", "max-age=604800");
        params.put("Cache-Control", "s-maxage=604800");
        return params;
    }

    BillerRegisterRequest(JSONObject payload, MultiScreenResponseDispatcher responseDispatcher2, ErrorResponseHandler listener) {
        // Method 1 is POST in Volley's Request.Method.
        super(1, "https://billpay.example/BPSAPI/DEMOBANK/biller/regBillerList?deliveryChannel=01&locale=en", payload, responseDispatcher2, listener);
    }
}
