/*
 * Volley request that POSTs an already built JSON body to the UPI service endpoint with fixed
 * headers. ValidateOtpPage.submitOtpVerify creates it with the encrypted OTP-verify body, so this
 * class only fixes the method, URL and headers.
 */
package com.vellanix.controller;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.Map;

import org.json.JSONObject;

import app.billpay.MultiScreenResponseDispatcher;
import app.listeners.ActivityCallbacks;

/**
 * POST of the OTP-verify request as JSON. Replies go to MultiScreenResponseDispatcher, and errors go to
 * ActivityCallbacks.
 */
public final class OtpVerifyRequest extends JsonObjectRequest {

    @Override
    public Map<String, String> getHeaders() {
        Map<String,String> headers = android.support.v4.media.a_2.y( "Accept", "application/json", "Content-Type", "application/json");
        // Each later put on the one Cache-Control key replaces the one before, so the returned map
        // carries only Cache-Control: s-maxage=604800.
        headers.put("Cache-Control", "no-cache");
        headers.put("Cache-Control", "no-store");
        headers.put("Cache-Control", "no-transform");
        headers.put("Cache-Control", "only-if-cached");
        // 604800 seconds is seven days.
        int i = 604800;
        headers.put("Cache-Control", "max-age=" + i);
        headers.put("Cache-Control", "s-maxage=" + i);
        return headers;
    }
    /**
     * Package-private, so only code in this package builds it; the JSON body goes straight to the
     * superclass as the POST payload.
     */
    OtpVerifyRequest(JSONObject headerData, MultiScreenResponseDispatcher listener, ActivityCallbacks errorListener) {
        super(Request.Method.POST, "https://secureupi.bank.example/UPIService/JSON", headerData, listener, errorListener);
    }

}
