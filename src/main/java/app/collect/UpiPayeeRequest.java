/*
 * Volley POST of a JSON body to a fixed UPI service endpoint, with JSON Accept and Content-Type
 * headers and a Cache-Control header. It differs from UpiAltJsonRequest only in its listener
 * parameter types.
 */
package app.collect;

import app.billpay.ErrorResponseHandler;
import app.billpay.MultiScreenResponseDispatcher;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.Map;

import org.json.JSONObject;

final class UpiPayeeRequest extends JsonObjectRequest {

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> params = android.support.v4.media.a_2.y(
                "Accept", "application/json",
                "Content-Type", "application/json"

        );

        // Map.put replaces the value for an existing key, so after these six puts Cache-Control is
        // s-maxage=604800.
        params.put("Cache-Control", "no-cache");
        params.put("Cache-Control", "no-store");
        params.put("Cache-Control", "no-transform");
        params.put("Cache-Control", "only-if-cached");
        params.put("Cache-Control", "max-age=604800");
        params.put("Cache-Control", "s-maxage=604800");
        return params;
    }


    /**
     * Takes MultiScreenResponseDispatcher and ErrorResponseHandler as the Volley listeners. The body is
     * POSTed as JSON to the fixed UPI service endpoint.
     */
    UpiPayeeRequest(JSONObject request, MultiScreenResponseDispatcher responseListener,
                    ErrorResponseHandler errorListener) {
        super(Request.Method.POST, "https://secureupi.bank.example/UPIService/JSON", request, responseListener, errorListener);
    }
}
