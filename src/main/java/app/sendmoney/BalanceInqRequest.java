/*
 * Volley JSON request that POSTs the BalanceInq envelope built by SendMoneyFragment.requestBalance
 * to the UPI service URL. The parsed JSON reply goes to the success listener and failures go to
 * the error listener.
 */
package app.sendmoney;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

final class BalanceInqRequest extends JsonObjectRequest {
   @Override
   public final Map<String, String> getHeaders() {
      HashMap headers = android.support.v4.media.a_2.y("Accept", "application/json", "Content-Type", "application/json");
      headers.put("Cache-Control", "no-cache");
      headers.put("Cache-Control", "no-store");
      headers.put("Cache-Control", "no-transform");
      headers.put("Cache-Control", "only-if-cached");
      headers.put("Cache-Control", "max-age=604800");
      headers.put("Cache-Control", "s-maxage=604800");
      return headers;
   }

   BalanceInqRequest(JSONObject request, Response.Listener listener, Response.ErrorListener errorListener) {
      // Method code 1 is Volley's POST, and the request object is sent as the JSON body.
      super(1, "https://upi.payments.example/UPIService/JSON", request, listener, errorListener);
   }
}
