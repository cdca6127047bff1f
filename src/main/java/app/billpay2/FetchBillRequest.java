/*
 * Volley request that POSTs the caller's JSON body to the bill-fetch details endpoint with
 * deliveryChannel=02 and locale=en; the JSON reply goes to the listener and any network or parse
 * failure to the error listener.
 */
package app.billpay2;

import java.util.Map;

import org.json.JSONObject;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

final class FetchBillRequest extends JsonObjectRequest {
    // Overrides

    @Override
    public final Map<String, String> getParams() {
        Map<String, String> headers = android.support.v4.media.a_2.y("Accept", "application/json", "Content-Type", "application/json");
        headers.put("Cache-Control", "no-cache");
        headers.put("Cache-Control", "no-store");
        headers.put("Cache-Control", "no-transform");
        headers.put("Cache-Control", "only-if-cached");
        headers.put("Cache-Control", "max-age=604800");
        headers.put("Cache-Control", "s-maxage=604800");
        return headers;
    }

    // Constructor
    FetchBillRequest(JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // The URL is fixed, so the bill to fetch is identified only by fields in jsonRequest.
        super(Method.POST, "https://bbps.example/BPSAPI/bank/billfetch/fetchBillDetails?deliveryChannel=02&locale=en",
                jsonRequest, listener, errorListener);
    }
}
