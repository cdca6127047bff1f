/*
 * Builds the Volley POST that loads received mandates, sending a JSON body with JSON and
 * Cache-Control headers and passing the parsed JSON reply to a MultiScreenResponseDispatcher or
 * any failure to an ErrorResponseHandler.
 */
package app.approval;

import com.android.volley.toolbox.JsonObjectRequest;

import app.billpay.ErrorResponseHandler;
import app.billpay.MultiScreenResponseDispatcher;

import android.support.v4.media.a_2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/** POST request that loads the mandates received by the user. */
final class MandateReceivedRequest extends JsonObjectRequest {
    @Override
    public final Map<String, String> getHeaders() {
        HashMap headers = a_2.y("Accept", "application/json", "Content-Type", "application/json");
        headers.put("Cache-Control", "no-cache");
        headers.put("Cache-Control", "no-store");
        headers.put("Cache-Control", "no-transform");
        headers.put("Cache-Control", "only-if-cached");
        headers.put("Cache-Control", "max-age=604800");
        // Repeated puts on one HashMap key keep only the latest value, so after this line
        // Cache-Control holds s-maxage=604800.
        headers.put("Cache-Control", "s-maxage=604800");
        return headers;
    }

    /**
     * The dispatcher and handler are passed where Volley expects Response.Listener and
     * Response.ErrorListener, so they must implement those interfaces; 1 selects POST.
     */
    MandateReceivedRequest(JSONObject requestBody, MultiScreenResponseDispatcher l, ErrorResponseHandler el) {
        super(1, "https://secureupi.payments.example/UPIService/JSON", requestBody, l, el);
    }
}
