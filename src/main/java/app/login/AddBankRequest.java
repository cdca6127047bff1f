/*
 * Volley JSON request sent by AddBankFragment, using method 1 (POST in Volley's Request.Method)
 * with JSON Accept and Content-Type headers.
 */
package app.login;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.Map;

import org.json.JSONObject;

final class AddBankRequest extends JsonObjectRequest {

    @Override
    public final Map<String, String> getHeaders() {
        // A Map holds one value per key, so each "Cache-Control" put replaces the one before and
        // only "s-maxage=604800" is sent.
        Map<String, String> params = android.support.v4.media.a_2.y("Accept", "application/json", "Content-Type", "application/json");
        params.put("Cache-Control", "no-cache");
        params.put("Cache-Control", "no-store");
        params.put("Cache-Control", "no-transform");
        params.put("Cache-Control", "only-if-cached");
        params.put("Cache-Control", "max-age=604800");
        params.put("Cache-Control", "s-maxage=604800");

        return params;
    }

    AddBankRequest(JSONObject params, Response.Listener resp, Response.ErrorListener errResp) {
        super(1, "https://api.payments.example/UPIService/JSON", params, resp, errResp);
    }
}
