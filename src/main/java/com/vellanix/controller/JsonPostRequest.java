/*
 * Volley JSON request that POSTs a JSON body to a fixed UPI service endpoint with JSON content
 * headers.
 */
package com.vellanix.controller;

import java.util.Map;

import org.json.JSONObject;

import android.support.v4.media.a_2;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

final class JsonPostRequest extends JsonObjectRequest {
    /**
     * The header map starts from the Accept and Content-Type pairs, both application/json, passed
     * to a_2.y. Cache-Control entries are then added before the map goes back to Volley.
     */
    public final Map<String, String> getHeaders() {
        final Map<String, String> h = a_2.y("Accept", "application/json", "Content-Type", "application/json");
        h.put("Cache-Control", "no-cache");
        h.put("Cache-Control", "no-store");
        h.put("Cache-Control", "no-transform");
        h.put("Cache-Control", "only-if-cached");
        h.put("Cache-Control", "max-age=604800");
        h.put("Cache-Control", "s-maxage=604800");
        return h;
    }

    /**
     * Method 1 is Volley's POST, and the parsed response or the failure goes to the given listener
     * or error listener.
     */
    JsonPostRequest(JSONObject jsonObject, Response.Listener listener, Response.ErrorListener errorListener) {
        super(1, "https://upi.example/UPIService/JSON", jsonObject, listener, errorListener);
    }
}
