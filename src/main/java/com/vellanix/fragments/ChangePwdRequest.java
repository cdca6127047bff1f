/*
 * Volley POST for the change-password call: the body is the JSON built by changePassword, and the
 * reply arrives as a JSONObject at the given listener. getHeaders marks the exchange as JSON and
 * adds Cache-Control values to the header map.
 */
package com.vellanix.fragments;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

final class ChangePwdRequest extends JsonObjectRequest {
        ChangePwdRequest(JSONObject requestParams, Response.Listener listener, Response.ErrorListener errorListener) {
            super(Request.Method.POST, "https://payments.example/UPIService/JSON", requestParams, listener, errorListener);
        }

        @Override
        public Map<String, String> getHeaders() {
            HashMap<String, String> headers = android.support.v4.media.a_2.y(
                    "Accept", "application/json",
                    "Content-Type", "application/json");
            headers.put("Cache-Control", "no-cache");
            headers.put("Cache-Control", "no-store");
            headers.put("Cache-Control", "no-transform");
            headers.put("Cache-Control", "only-if-cached");
            headers.put("Cache-Control", "max-age=604800");
            headers.put("Cache-Control", "s-maxage=604800");
            return headers;
        }
    }
