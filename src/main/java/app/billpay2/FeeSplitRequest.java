/*
 * Volley request that POSTs a JSON body to the fee-breakup split endpoint, with deliveryChannel=02
 * and locale=en in the URL. Its constructor takes VolleyCallback for both listeners, which works
 * because that class implements both Volley listener interfaces.
 */
package app.billpay2;

import java.util.Map;

import org.json.JSONObject;

import com.android.volley.toolbox.JsonObjectRequest;

public final class FeeSplitRequest extends JsonObjectRequest {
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
    FeeSplitRequest(JSONObject jsonRequest, VolleyCallback listener, VolleyCallback errorListener) {
        // Passing the same VolleyCallback twice sends the reply to UpiFragment.onUpiResponse and
        // any error to its snackbar path.
        super(Method.POST, "https://bbps.example/BPSAPI/bank/feeBreakUp/feesplit?deliveryChannel=02&locale=en",
                jsonRequest, listener, errorListener);
    }
}
