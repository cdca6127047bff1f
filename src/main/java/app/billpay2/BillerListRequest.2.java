package app.billpay2;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.Map;

import org.json.JSONObject;

/**
 * POST of the encrypted biller envelope. The query says deliveryChannel=01, while the header built
 * for it carries channel "02".
 */
final class BillerListRequest extends JsonObjectRequest {

    BillerListRequest(JSONObject requestBody, Response.Listener l, Response.ErrorListener e) {
        super(Method.POST, "https://billpay.example/BPSAPI/DEMOBANK/biller/regBillerList" +
                "?deliveryChannel=01&locale=en", requestBody, l, e);
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = android.support.v4.media.a_2.y("Accept", "application/json",
                "Content-Type", "application/json");

        // Each put replaces the previous Cache-Control value, so only s-maxage=604800 is kept.
        params.put("Cache-Control", "no-cache");
        params.put("Cache-Control", "no-store");
        params.put("Cache-Control", "no-transform");
        params.put("Cache-Control", "only-if-cached");
        params.put("Cache-Control", "max-age=604800");
        params.put("Cache-Control", "s-maxage=604800");

        return params;
    }
}
