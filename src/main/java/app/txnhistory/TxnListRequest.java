/*
 * Carries the transaction-list query to the UPI service as a Volley JSON POST (method code 1),
 * with the caller's JSON object as the body and the reply or error passed to the given listeners;
 * getHeaders supplies the JSON Accept and Content-Type headers plus one cache header.
 */
package app.txnhistory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import android.support.v4.media.a_2;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

final class TxnListRequest extends JsonObjectRequest {
    @Override
    public final Map<String, String> getHeaders() {
        HashMap headerselfMap = a_2.y("Accept", "application/json", "Content-Type", "application/json");

        // Each put replaces the previous Cache-Control value in the HashMap, so only
        // s-maxage=604800 is sent.
        headerselfMap.put("Cache-Control", "no-cache");
        headerselfMap.put("Cache-Control", "no-store");
        headerselfMap.put("Cache-Control", "no-transform");
        headerselfMap.put("Cache-Control", "only-if-cached");
        headerselfMap.put("Cache-Control", "max-age=604800");
        headerselfMap.put("Cache-Control", "s-maxage=604800");

        return headerselfMap;
    }

    TxnListRequest(JSONObject reqObj, Response.Listener listener, Response.ErrorListener errorListener) {
        super(1, "https://secureupi.examplebank.example/UPIService/JSON", reqObj, listener, errorListener);
    }
}
