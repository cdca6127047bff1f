/*
 * A Volley JSON request that sends the body built in LoginPage.fetchVmnList to the fixed UPI
 * service endpoint. The parsed JSON reply or the VolleyError goes to the listeners passed in.
 * getHeaders supplies the headers, adding Cache-Control entries to the map returned by the helper.
 */
package com.vellanix.controller;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

final class UpiJsonRequest extends JsonObjectRequest {

    @Override
    public final Map<String, String> getHeaders() {
        HashMap params = android.support.v4.media.a_2.y(
                "Accept", "application/json",
                "Content-Type", "application/json"
        );
        params.put("Cache-Control", "no-cache");
        params.put("Cache-Control", "no-store");
        params.put("Cache-Control", "no-transform");
        params.put("Cache-Control", "only-if-cached");
        params.put("Cache-Control", "max-age=604800");
        params.put("Cache-Control", "s-maxage=604800");
        return params;
    }


    UpiJsonRequest(JSONObject jsonRequest,
                   Response.Listener successListener,
                   Response.ErrorListener errorListener) {
        // Method code 1 is Volley's Request.Method.POST, and the JSON object is sent as the
        // request body.
        super(1, "https://upi.bank.example/UPIService/JSON", jsonRequest, successListener, errorListener);
    }
}
