/*
 * Volley JSON request that carries the encrypted history query to a fixed endpoint;
 * PaymentHistoryFragment builds it with its listeners and adds it to its queue.
 */
package app.billpay2;

import java.util.Map;

import org.json.JSONObject;

import android.support.v4.media.a_2;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

final class PaymentHistoryRequest extends JsonObjectRequest {

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = a_2.y("Accept",
                "application/json", "Content-Type", "application/json");
        params.put("Cache-Control", "no-cache");
        params.put("Cache-Control", "no-store");
        params.put("Cache-Control", "no-transform");
        params.put("Cache-Control", "only-if-cached");
        params.put("Cache-Control", "max-age=604800");
        params.put("Cache-Control", "s-maxage=604800");
        return params;
    }

    /**
     * Method 1 is Volley's POST. The JSON object is the request body, and the query string fixes
     * channel 02, locale en and start offset 1.
     */
    PaymentHistoryRequest(JSONObject params, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(1, "https://billpay-report.example/BPSAPI/SAMPLEBANK/transactions/history/viewXTransactions?deliveryChannel=02&locale=en&startoffset=1",
                params, listener, errorListener);
    }
}
