package app.txnhistory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

/**
 * Volley POST request for querying the status of a BBPS payment transaction.
 *
 * <p>Sends a JSON body built by {@code ComplaintListFragment.sendStatusEnquiry()}.
 * The accept, content-type and cache-control entries are supplied through
 * {@link #getParams()}.</p>
 */
final class StatusEnquiryRequest extends JsonObjectRequest {

    /* package */ StatusEnquiryRequest(JSONObject requestBody, Response.Listener success, Response.ErrorListener error) {
        // Method 1 is Volley's POST. This endpoint is called with deliveryChannel 02, while the
        // complaint-history endpoint uses 01.
        super(1, "https://bbps-reports.example/BPSAPI/DEMOBANK/payment/statusEnquiry?deliveryChannel=02&locale=en", requestBody, success, error);
    }

    @Override
    public final Map<String, String> getParams() {
        HashMap headers = android.support.v4.media.a_2.y("Accept", "application/json", "Content-Type", "application/json");
        // HashMap keeps one value per key, so each put replaces the one before and only
        // "s-maxage=604800" remains for Cache-Control.
        headers.put("Cache-Control", "no-cache");
        headers.put("Cache-Control", "no-store");
        headers.put("Cache-Control", "no-transform");
        headers.put("Cache-Control", "only-if-cached");
        headers.put("Cache-Control", "max-age=604800");
        headers.put("Cache-Control", "s-maxage=604800");
        return headers;
    }
}
