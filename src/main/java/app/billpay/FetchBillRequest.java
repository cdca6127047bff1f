/*
 * Volley JSON POST request for bill details. One constructor uses a fixed demo endpoint, and the
 * other takes the URL from the caller, for example PAYMENTS_URL or BANK_URL. getParams returns an
 * Accept, Content-Type and Cache-Control map.
 */
package app.billpay;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

final class FetchBillRequest extends JsonObjectRequest {

    @Override
    public Map<String, String> getParams() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        headers.put("Content-Type", "application/json");
        // each put replaces the previous Cache-Control value; only the last one is sent
        headers.put("Cache-Control", "no-cache");
        headers.put("Cache-Control", "no-store");
        headers.put("Cache-Control", "no-transform");
        headers.put("Cache-Control", "only-if-cached");
        // 60 * 60 * 24 * 7 is 604800 seconds, or seven days.
        headers.put("Cache-Control", "max-age=" + 60 * 60 * 24 * 7);
        headers.put("Cache-Control", "s-maxage=" + 60 * 60 * 24 * 7);
        return headers;
    }

    FetchBillRequest(final JSONObject jsonObject,
                       final Response.Listener<JSONObject> responseListener, final Response.ErrorListener errorListener) {
        // Method.POST with a fixed URL whose query sets deliveryChannel=02 and locale=en.
        super(Method.POST, "https://bbps.example/BPSAPI/DEMOBANK/billfetch/fetchBillDetails?deliveryChannel=02&locale=en", jsonObject, responseListener, errorListener);
    }

    /** The BANK bill-fetch endpoints used by the saved-biller lists. */
    static final String PAYMENTS_URL = "https://bbps.payments.example/BPSAPI/BANK/billfetch/fetchBillDetails?deliveryChannel=02&locale=en";
    static final String BANK_URL = "https://bbps.bank.example/BPSAPI/BANK/billfetch/fetchBillDetails" + "?" + "deliveryChannel=02&locale=en";

    /**
     * Method value 1 is Volley's POST, so this matches the constructor above apart from the
     * caller-supplied URL. The listener parameter is a raw type.
     */
    FetchBillRequest(String url, JSONObject data, Response.Listener listener, Response.ErrorListener errorListener) {
        super(1, url, data, listener, errorListener);
    }
}
