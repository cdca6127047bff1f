/*
 * Volley POST that sends the prebuilt VmnList JSON body from TourPage.requestVmnList to the UPI
 * service endpoint, handing replies and errors to the caller's listeners.
 */
package com.vellanix.controller;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

final class  VmnListRequest extends JsonObjectRequest {

    @Override
    public Map<String, String> getHeaders() {
        HashMap<String, String> headers = android.support.v4.media.a_2.y("Accept", "application/json", "Content-Type", "application/json");
        // Each later put replaces the earlier Cache-Control value in the HashMap, leaving only
        // s-maxage=604800, seven days in seconds.
        headers.put("Cache-Control", "no-cache");
        headers.put("Cache-Control", "no-store");
        headers.put("Cache-Control", "no-transform");
        headers.put("Cache-Control", "only-if-cached");
        headers.put("Cache-Control", "max-age=" + 604800);
        headers.put("Cache-Control", "s-maxage=" + 604800);
        return headers;
    }


    /**
     * Package-private; body and both listeners pass straight to the superclass.
     */
    VmnListRequest(JSONObject headerData, Response.Listener listener,
                   Response.ErrorListener errorListener) {
        super(Request.Method.POST, "https://secureupi.bank.example/UPIService/JSON", headerData, listener, errorListener);
    }


}
