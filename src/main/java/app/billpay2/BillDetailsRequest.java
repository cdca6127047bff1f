/*
 * Volley JSON request that POSTs the given body to the bill-fetch endpoint. The parsed reply goes
 * to the given ResponseListener, and failures go to a BillErrorListener.
 */
package app.billpay2;

import java.util.Map;

import org.json.JSONObject;

import com.android.volley.toolbox.JsonObjectRequest;

public final class BillDetailsRequest extends JsonObjectRequest {
        @Override
        public final Map<String, String> getParams() {
            Map params = android.support.v4.media.a_2.y("Accept", "application/json", "Content-Type", "application/json");
            params.put("Cache-Control", "no-cache");
            params.put("Cache-Control", "no-store");
            params.put("Cache-Control", "no-transform");
            params.put("Cache-Control", "only-if-cached");
            params.put("Cache-Control", "max-age=604800");
            params.put("Cache-Control", "s-maxage=604800");
            return params;
        }

         BillDetailsRequest(JSONObject body, ResponseListener listener, BillErrorListener errorListener) {
            // Method 1 is Volley's POST constant. The query string fixes deliveryChannel=02 and
            // locale=en for every instance, and the body object is sent as the JSON payload.
            super(1, "https://api.example/BPSAPI/bank/billfetch/fetchBillDetails?deliveryChannel=02&locale=en", body, listener, errorListener);

        }
}
