/*
 * Volley request that POSTs the forgot-password envelope as JSON to a fixed HTTPS service address
 * and asks for JSON back. SimVerify.requestForgotPassword builds it with its listeners and adds it
 * to the shared RequestQueueManager.
 */
package com.vellanix.controller;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.Map;

import org.json.JSONObject;

final class UpiForgotPwdRequest extends JsonObjectRequest {

    @Override
    public final Map<String, String> getHeaders() {
        Map<String, String> headers = android.support.v4.media.a_2.y(
                "Accept", "application/json",
                "Content-Type", "application/json"
        );

        // Each put replaces the previous Cache-Control value; only the last one is sent.
        headers.put("Cache-Control", "no-cache");
        headers.put("Cache-Control", "no-store");
        headers.put("Cache-Control", "no-transform");
        headers.put("Cache-Control", "only-if-cached");
        headers.put("Cache-Control", "max-age=604800");
        headers.put("Cache-Control", "s-maxage=604800");

        return headers;
    }

    /**
     * The body is serialized by JsonObjectRequest; the raw listener types let SimVerify pass its
     * typed Object listener and error listener without casts.
     */
    UpiForgotPwdRequest(JSONObject requestBody,
                        Response.Listener responseListener,
                        Response.ErrorListener errorListener) {

        super(
                Method.POST,
                "https://upi.bank.example/UPIService/JSON",
                requestBody,
                responseListener,
                errorListener
        );
    }
}
