/*
 * Sends a Volley JSON POST to the transaction-history endpoint, with delivery channel, locale and
 * start offset fixed in the URL, the caller's JSON object as the body, and the outcome passed to
 * the given listeners.
 */
package app.billpay2;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.Map;

import org.json.JSONObject;

final class BillHistoryRequest extends JsonObjectRequest {


    BillHistoryRequest(JSONObject requestBody, Response.Listener l, Response.ErrorListener e) {
        super(Method.POST,
                "https://billpay.example/BPSAPI/DEMOBANK/transactions/history/viewXTransactions?deliveryChannel=02"
                        + "&locale=en" + "&startoffset=1", requestBody, l, e);
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = android.support.v4.media.a_2.y("Accept", "application/json",
                "Content-Type", "application/json");

        // Every put below uses the same key, so each one replaces the last. The returned map
        // therefore ends with Cache-Control set only to "s-maxage=604800".
        params.put("Cache-Control", "no-cache");
        params.put("Cache-Control", "no-store");
        params.put("Cache-Control", "no-transform");
        params.put("Cache-Control", "only-if-cached");
        params.put("Cache-Control", "max-age=604800");
        params.put("Cache-Control", "s-maxage=604800");

        return params;
    }

}
