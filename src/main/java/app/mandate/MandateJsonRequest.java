/*
 * Builds a Volley JSON request that sends method 1, Volley's POST, to a fixed service URL with
 * fixed JSON headers. The body is taken from the element of a Kotlin Ref.ObjectRef, and the
 * response and any error go to the two listeners passed in.
 */
package app.mandate;

import kotlin.jvm.internal.Ref;

import java.util.Map;

import org.json.JSONObject;

public final class MandateJsonRequest extends com.android.volley.toolbox.JsonObjectRequest
{
    @Override
    public Map<String, String> getHeaders() {
        Map headers = android.support.v4.media.a_2.y("Accept", "application/json", "Content-Type", "application/json");
        // each put replaces the previous Cache-Control value
        headers.put("Cache-Control", "no-cache");
        headers.put("Cache-Control", "no-store");
        headers.put("Cache-Control", "no-transform");
        headers.put("Cache-Control", "only-if-cached");
        headers.put("Cache-Control", "max-age=604800");
        headers.put("Cache-Control", "s-maxage=604800");
        return headers;
     }

    MandateJsonRequest(Ref.ObjectRef requestBody, ScanMandateResponseListener listener, MandateErrorListener errorListener)
    {
        // The element is cast to JSONObject here, so an element of any other type throws
        // ClassCastException while the request is being built, before anything is sent.
        super(1, "https://payments.example/UPIService/JSON", (JSONObject)requestBody.element, listener, errorListener);
    }
}
