/*
 * A Volley JSON request that sends the encrypted biller lookup body to a fixed biller endpoint.
 * Method 1 is Volley's POST.
 */
package app.billpay2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

final class BillerFetchRequest extends JsonObjectRequest {
    @Override
    public final Map<String, String> getParams() {
        HashMap hashMap = android.support.v4.media.a_2.y("Accept", "application/json", "Content-Type", "application/json");
        hashMap.put("Cache-Control", "no-cache");
        hashMap.put("Cache-Control", "no-store");
        hashMap.put("Cache-Control", "no-transform");
        hashMap.put("Cache-Control", "only-if-cached");
        hashMap.put("Cache-Control", "max-age=" + 604800);
        hashMap.put("Cache-Control", "s-maxage=" + 604800);
        return hashMap;
    }

    /**
     * Replies and failures go straight to the given listeners. The URL carries fixed
     * delivery-channel and locale query values.
     */
    BillerFetchRequest(JSONObject body, Response.Listener listener, Response.ErrorListener errorListener) {
        super(1, "https://billpay-reports.example/BPSAPI/bank/biller/getBiller?deliveryChannel=09&locale=en", body, listener, errorListener);
    }
}
