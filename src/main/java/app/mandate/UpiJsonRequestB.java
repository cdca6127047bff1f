/*
 * Volley POST request that sends a JSON body to the fixed UPI JSON service endpoint. The body is
 * the Ref's value, cast to JSONObject when the request is built. Responses go to the
 * MandateResponseListener and failures to the FragmentErrorListener. getHeaders supplies JSON
 * Accept and Content-Type headers.
 */
package app.mandate;

import java.util.Map;

import org.json.JSONObject;

import android.support.v4.media.a_2;
import com.android.volley.toolbox.JsonObjectRequest;
import app.collections.Ref;

// POSTs the JSON body held by the given Ref to the UPI JSON service.
public final class UpiJsonRequestB extends JsonObjectRequest {
    /**
     * The Ref is read once, here; later changes to its value do not alter this request's body.
     */
    UpiJsonRequestB(Ref ref, MandateResponseListener responseListener, FragmentErrorListener errorListener) {
        super(Method.POST, "https://upi.example/UPIService/JSON", (JSONObject) ref.value, responseListener, errorListener);
    }

    @Override
    public final Map<String, String> getHeaders() {
        Map<String, String> headerValues = a_2.y("Accept", "application/json", "Content-Type", "application/json");
        headerValues.put("Cache-Control", "no-cache");
        headerValues.put("Cache-Control", "no-store");
        headerValues.put("Cache-Control", "no-transform");
        headerValues.put("Cache-Control", "only-if-cached");
        headerValues.put("Cache-Control", "max-age=604800");
        headerValues.put("Cache-Control", "s-maxage=604800");
        return headerValues;
    }
}
