/*
 * Sends a Volley JSON POST to a fixed gateway URL, attaching JSON Accept and Content-Type headers
 * plus one Cache-Control header.
 */
package app.mandate;

import java.util.Map;

import android.support.v4.media.a_2;

import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/**
 * Volley POST for RegisterFeedback, sending the dispute type chosen in MandateHistoryStatusFragment.
 */
final class RegisterFeedbackRequest extends JsonObjectRequest {

    RegisterFeedbackRequest(JSONObject requestObj, FeedbackResponseListener feedbackResponseListener, ErrorDialogListener errorDialogListener) {
        // Method code 1 is Volley's POST, and the two listeners receive the parsed JSON reply or
        // the error.
        super(1, "https://payments.example/UPIService/JSON", requestObj, feedbackResponseListener, errorDialogListener);
    }

    @Override
    public final Map<String, String> getHeaders() {
        Map<String, String> headers = a_2.y("Accept", "application/json",
                "Content-Type", "application/json");
        // Each put replaces the previous value under the same key, so the returned map keeps only
        // s-maxage=604800.
        headers.put("Cache-Control", "no-cache");
        headers.put("Cache-Control", "no-store");
        headers.put("Cache-Control", "no-transform");
        headers.put("Cache-Control", "only-if-cached");
        headers.put("Cache-Control", "max-age=604800");
        headers.put("Cache-Control", "s-maxage=604800");
        return headers;
    }
}
