/*
 * Sends a JSON object by POST to the same fixed endpoint as the accounts request, with the same
 * header setup, and passes the JSON reply or the failure to the listeners.
 */
package app.sendmoney;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import android.support.v4.media.a_2;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

final class BalanceRequest extends JsonObjectRequest {
    @Override
    public final Map<String, String> getHeaders() {
        HashMap<String, String> params = a_2.y("Accept", "application/json", "Content-Type", "application/json");
        // A HashMap keeps one value per key, so these six puts leave a single Cache-Control entry,
        // s-maxage=604800.
        params.put("Cache-Control", "no-cache");
        params.put("Cache-Control", "no-store");
        params.put("Cache-Control", "no-transform");
        params.put("Cache-Control", "only-if-cached");
        params.put("Cache-Control", "max-age=" + 604800);
        params.put("Cache-Control", "s-maxage=" + 604800);
        return params;
    }

    BalanceRequest(JSONObject jsonObject, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Volley reads 1 as POST, and jsonObject is sent as the body.
        super(1, "https://secureupi.service.example/UPIService/JSON", jsonObject, listener, errorListener);
    }
}
