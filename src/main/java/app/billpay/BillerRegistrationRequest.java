/*
 * Defines a Volley JSON request that POSTs the given body to a fixed biller-registration URL and
 * reports the reply to the supplied listeners.
 */
package app.billpay;

import java.util.HashMap;
import java.util.Map;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

final class BillerRegistrationRequest extends JsonObjectRequest
{
    @Override
    public final Map<String, String> getParams()
    {
        HashMap headers = android.support.v4.media.a_2.y("Accept", "application/json", "Content-Type", "application/json");
        // Each put here uses the same Cache-Control key and replaces the value before it, so the
        // returned map keeps only s-maxage=604800 for that key.
        headers.put("Cache-Control", "no-cache");
        headers.put("Cache-Control", "no-store");
        headers.put("Cache-Control", "no-transform");
        headers.put("Cache-Control", "only-if-cached");
        headers.put("Cache-Control", "max-age=604800"); 
        headers.put("Cache-Control", "s-maxage=604800");


        return headers;
    }

    BillerRegistrationRequest(JSONObject data, Response.Listener listener, Response.ErrorListener errorListener)
    {

        // Volley's method constant 1 is POST; data becomes the JSON body.
        super(1, "https://bbps.payments.example/BPSAPI/BANK/biller/billerRegistration?deliveryChannel=06&locale=en",
                data, listener, errorListener);
    }
}
