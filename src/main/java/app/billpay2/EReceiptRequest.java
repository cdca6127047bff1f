/*
 * Volley JSON request that POSTs the given body to the e-receipt fetch endpoint. The reply goes to
 * a ResponseListener and errors go to a BillErrorListener.
 */
package app.billpay2;

import java.util.Map;

import org.json.JSONObject;

import com.android.volley.toolbox.JsonObjectRequest;

public final class EReceiptRequest extends JsonObjectRequest {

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

        EReceiptRequest(JSONObject body, ResponseListener listener, BillErrorListener errorListener) {
            // Method 1 is Volley's POST; the query fixes deliveryChannel=01 and locale=en, and the
            // body object is the JSON payload.
            super(1, "https://api.example/BPSAPI/bank/eReceipt/eReceiptFetch?deliveryChannel=01&locale=en", body, listener, errorListener);
        }
}
