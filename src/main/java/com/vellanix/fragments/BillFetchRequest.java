/*
 * Describes the Volley POST that fetches bills: Frag_Overview.fetchPendingBills builds and
 * encrypts the JSON body, and this request carries it with JSON Accept and Content-Type entries
 * and a Cache-Control entry.
 */
package com.vellanix.fragments;

import java.util.HashMap;
import java.util.Map;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

final class BillFetchRequest extends JsonObjectRequest {

    @Override
    public final Map<String, String> getParams() {
        HashMap params = android.support.v4.media.a_2.y("Accept", "application/json", "Content-Type", "application/json");
        params.put("Cache-Control", "no-cache");
        params.put("Cache-Control", "no-store");
        params.put("Cache-Control", "no-transform");
        params.put("Cache-Control", "only-if-cached");
        params.put("Cache-Control", "max-age=604800");
        params.put("Cache-Control", "s-maxage=604800");
        return params;
    }

    /**
     * Method code 1 is Volley's POST. The endpoint's query string sets delivery channel 02 and the
     * English locale, and the body is the JSONObject passed in.
     */
    BillFetchRequest(JSONObject jSONObject, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(1, "https://bbps.bank.example/BPSAPI/EXBANK/billfetch/fetchBillDetails?deliveryChannel=02&locale=en", jSONObject, listener, errorListener);
    }
}
