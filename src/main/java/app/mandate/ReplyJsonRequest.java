/*
 * Builds a Volley POST that sends the JSONObject held in a Kotlin ObjectRef to a fixed service
 * endpoint. It uses JSON Accept and Content-Type headers and one Cache-Control header, which
 * Volley reads through getHeaders at dispatch.
 */
package app.mandate;

import com.android.volley.toolbox.JsonObjectRequest;

import java.util.Map;

import org.json.JSONObject;

import kotlin.jvm.internal.Ref;

public final class ReplyJsonRequest extends JsonObjectRequest {
    @Override
    public final Map<String, String> getHeaders() {
        Map headers = android.support.v4.media.a_2.y("Accept", "application/json", "Content-Type", "application/json");
        // Each put replaces the previous Cache-Control value
        headers.put("Cache-Control", "no-cache");
        headers.put("Cache-Control", "no-store");
        headers.put("Cache-Control", "no-transform");
        headers.put("Cache-Control", "only-if-cached");
        headers.put("Cache-Control", "max-age=604800");
        headers.put("Cache-Control", "s-maxage=604800");
        return headers;
    }

    ReplyJsonRequest(Ref.ObjectRef refData,
                     ScanMandateResponseListener responseListener,
                     MandateErrorListener errorListener) {
        // Method 1 is Volley's POST. The cast throws ClassCastException unless refData.element
        // holds a JSONObject. Failures go to a MandateErrorListener, whose type decides how they
        // are shown.
        super(1, "https://upi.bank.example/UPIService/JSON", (JSONObject) refData.element, responseListener, errorListener);
    }
}
