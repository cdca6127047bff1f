/*
 * Volley JSON request for GetFeedbackStatus. The constructor fixes the method and endpoint and
 * takes a prebuilt body with its success and error listeners, and getHeaders adds the JSON content
 * headers and a no-cache header to every send.
 */
package app.txnhistory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.android.volley.toolbox.JsonObjectRequest;

/**
 * Volley POST of the GetFeedbackStatus envelope built by ComplaintListFragment.requestFeedbackStatus.
 */
final class FeedbackStatusRequest extends JsonObjectRequest {

    FeedbackStatusRequest(JSONObject requestBody, FeedbackStatusResponseListener success, FeedbackStatusErrorListener error) {
        // Method 1 is Volley's POST.
        super(1, "https://upi-service.example/UPIService/JSON", requestBody, success, error);
    }

    @Override
    public final Map<String, String> getHeaders() {
        HashMap headers = android.support.v4.media.a_2.y("Accept", "application/json", "Content-Type", "application/json");
        headers.put("Cache-Control", "no-cache");
        return headers;
    }
}
