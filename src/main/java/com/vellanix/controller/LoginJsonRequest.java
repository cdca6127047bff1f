/*
 * Builds the Volley JSON POST that the login flow sends to the gateway endpoint. It adds JSON
 * Accept and Content-Type headers plus Cache-Control entries.
 */
package com.vellanix.controller;

import java.util.Map;

import org.json.JSONObject;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

final class LoginJsonRequest extends JsonObjectRequest {

   LoginJsonRequest(JSONObject jsonObject, Response.Listener responseListener, Response.ErrorListener errorListener) {
      super(Method.POST, "https://upi-gateway.example/UPIService/JSON", jsonObject, responseListener, errorListener);
   }

   @Override
   public final Map<String, String> getHeaders() {
      Map headers = android.support.v4.media.a_2.y("Accept", "application/json", "Content-Type", "application/json");
      headers.put("Cache-Control", "no-cache");
      headers.put("Cache-Control", "no-store");
      headers.put("Cache-Control", "no-transform");
      headers.put("Cache-Control", "only-if-cached");
      // 7 * 24 * 60 * 60 = 604800 seconds, one week. Each of these puts writes the same
      // Cache-Control key.
      headers.put("Cache-Control", "max-age=" + 7 * 24 * 60 * 60);
      headers.put("Cache-Control", "s-maxage=" + 7 * 24 * 60 * 60);
      return headers;
   }


}
