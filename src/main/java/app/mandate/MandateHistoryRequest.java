package app.mandate;

import java.util.Map;

import android.support.v4.media.a_2;

import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/**
 * Volley POST for MandateHistoryStatus, sending the JSON request body built by
 * MandateHistoryStatusFragment.
 */
final class MandateHistoryRequest extends JsonObjectRequest {

    MandateHistoryRequest(JSONObject requestObj, FeedbackResponseListener feedbackResponseListener, ErrorDialogListener errorDialogListener) {
        // 1 is Volley's Request.Method.POST. Responses go to the feedback listener and errors to
        // the error dialog listener.
        super(1, "https://payments.example/UPIService/JSON", requestObj, feedbackResponseListener, errorDialogListener);
    }

    /**
     * Posts the history request body to the gateway, using the response and error listeners
     * supplied by CompletedMandatesFragment.
     */
    MandateHistoryRequest(JSONObject body, MandateResponseListenerHistory listener, MandateListItemListener errorListener) {
        // Method 1 is Volley's POST.
        super(1, "https://upi-gateway.example/UPIService/JSON", body, listener, errorListener);
    }

    @Override
    public final Map<String, String> getHeaders() {
        Map<String, String> headers = a_2.y("Accept", "application/json",
                "Content-Type", "application/json");
        headers.put("Cache-Control", "no-cache");
        headers.put("Cache-Control", "no-store");
        headers.put("Cache-Control", "no-transform");
        headers.put("Cache-Control", "only-if-cached");
        headers.put("Cache-Control", "max-age=604800");
        headers.put("Cache-Control", "s-maxage=604800");
        return headers;
    }
}
