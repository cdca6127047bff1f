package app.billpay;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

// POST request to the bill-fetch endpoint.
final class FetchBillRequest extends JsonObjectRequest {
    @Override
    public final Map<String, String> getParams() {
        HashMap m = android.support.v4.media.a_2.y("Accept", "application/json", "Content-Type", "application/json");
        m.put("Cache-Control", "no-cache");
        m.put("Cache-Control", "no-store");
        m.put("Cache-Control", "no-transform");
        m.put("Cache-Control", "only-if-cached");
        m.put("Cache-Control", "max-age=604800");
        m.put("Cache-Control", "s-maxage=604800");
        return m;
    }

    FetchBillRequest(JSONObject jsonObject, Response.Listener listener, Response.ErrorListener errorListener) {
        // Method 1 is Volley's POST. deliveryChannel and locale ride in the query string, while
        // the encrypted envelope is the JSON body.
        super(1, "https://bbps.bank.example/BPSAPI/BANK/billfetch/fetchBillDetails" + "?" + "deliveryChannel=02&locale=en", jsonObject, listener, errorListener);
    }
}
