package app.txnhistory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

/**
 * Volley POST request for fetching a date-filtered list of UPI complaints.
 *
 * <p>Sends a Meta-wrapped JSON body (StartDate, EndDate, filterBy) to the UPI
 * service endpoint, with accept, content-type and cache-control headers.</p>
 */
final class UpiFeedbackListRequest extends JsonObjectRequest {

    /* package */ UpiFeedbackListRequest(JSONObject requestBody, Response.Listener success, Response.ErrorListener error) {
        // Method 1 is Volley's POST. It carries the GetFeedbackList envelope built by
        // loadUpiFeedbackList.
        super(1, "https://upi-service.example/UPIService/JSON", requestBody, success, error);
    }

    @Override
    public final Map<String, String> getHeaders() {
        // This overrides getHeaders, so these entries are sent as HTTP request headers.
        HashMap headers = android.support.v4.media.a_2.y("Accept", "application/json", "Content-Type", "application/json");
        // Each put replaces the previous Cache-Control value, so only "s-maxage=604800" is sent.
        headers.put("Cache-Control", "no-cache");
        headers.put("Cache-Control", "no-store");
        headers.put("Cache-Control", "no-transform");
        headers.put("Cache-Control", "only-if-cached");
        headers.put("Cache-Control", "max-age=604800");
        headers.put("Cache-Control", "s-maxage=604800");
        return headers;
    }
}
