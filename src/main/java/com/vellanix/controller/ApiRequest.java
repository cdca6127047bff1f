/*
 * Sends a POST request with a JSON body to a fixed UPI service endpoint through Volley, and
 * supplies its own request headers.
 */
package com.vellanix.controller;

import java.util.Map;

import org.json.JSONObject;

import android.support.v4.media.a_2;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

final class ApiRequest extends JsonObjectRequest {
    public final Map<String, String> getHeaders() {
        // Accept and Content-Type are passed as application/json; the map returned by a_2.y must
        // allow put, because Cache-Control is added afterwards.
        Map<String, String> mapOf = a_2.y("Accept", "application/json", "Content-Type", "application/json");
        // each put replaces the previous Cache-Control value, so only the last one is sent
        mapOf.put("Cache-Control", "no-cache");
        mapOf.put("Cache-Control", "no-store");
        mapOf.put("Cache-Control", "no-transform");
        mapOf.put("Cache-Control", "only-if-cached");
        mapOf.put("Cache-Control", "max-age=604800");
        mapOf.put("Cache-Control", "s-maxage=604800");
        return mapOf;
    }

    ApiRequest(JSONObject jSONObject, Response.Listener listener, Response.ErrorListener errorListener) {
        // Method code 1 is Volley's POST; the JSONObject becomes the body, and results go to
        // listener or errorListener.
        super(1, "https://secureupi.example/UPIService/JSON", jSONObject, listener, errorListener);
    }
}
