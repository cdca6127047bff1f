/*
 * Volley POST request that sends a JSON body to the UPI service endpoint. It attaches JSON Accept
 * and Content-Type headers plus one Cache-Control header.
 */
package app.sendmoney;

import java.util.Map;

import org.json.JSONObject;

import android.support.v4.media.a_2;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

final class HeadersRequest extends JsonObjectRequest {
    @Override
    public Map<String, String> getHeaders(){
        Map<String, String> params = a_2.y("Accept", "application/json", "Content-Type", "application/json");
        // Each put on the same key replaces the previous value, so only the last one,
        // "s-maxage=604800", is sent.
        params.put("Cache-Control", "no-cache");
        params.put("Cache-Control", "no-store");
        params.put("Cache-Control", "no-transform");
        params.put("Cache-Control", "only-if-cached");
        params.put("Cache-Control", "max-age=604800");
        params.put("Cache-Control", "s-maxage=604800");
        return params;
    }
    HeadersRequest(JSONObject jSONObject, Response.Listener listener, Response.ErrorListener errorListener) {
        super(1, "https://upi.bank.example/UPIService/JSON", jSONObject, listener, errorListener);
    }
}
