/*
 * Builds a POST JsonObjectRequest to a fixed endpoint. getHeaders rebuilds the header map on every
 * call. The caller supplies the success and error listener objects, and routing of the reply is
 * left to them.
 */
package app.login;

import java.util.Map;

import android.support.v4.media.a_2;

import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/**
 * POSTs (method 1) the given JSON body to the UPI service. Replies go to QrScanResponseListener and
 * failures go to ErrorRouter, and each picks its handler by its own type.
 */
public final class QrScanJsonRequest extends JsonObjectRequest {
  @Override
  public Map<String, String> getHeaders() {
    Map<String, String> headers = a_2.y("Accept", "application/json", "Content-Type", "application/json");
    // each put replaces the previous value, so only the last Cache-Control is sent
    headers.put("Cache-Control", "no-cache");
    headers.put("Cache-Control", "no-store");
    headers.put("Cache-Control", "no-transform");
    headers.put("Cache-Control", "only-if-cached");
    headers.put("Cache-Control", "max-age=604800");
    headers.put("Cache-Control", "s-maxage=604800");
    return headers;
  }

  QrScanJsonRequest(JSONObject requestBody, QrScanResponseListener listener, ErrorRouter errorListener) {
      // JsonObjectRequest sends requestBody as the request body and parses the reply into a
      // JSONObject before it calls the listener.
      super(1, "https://secure.bank.example/UPIService/JSON", requestBody, listener, errorListener);
   }
}
