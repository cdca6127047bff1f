package app.sendmoney;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.android.volley.toolbox.JsonObjectRequest;

import app.billpay.ErrorResponseHandler;
import app.billpay.MultiScreenResponseDispatcher;

/**
 * Volley POST (method 1) of the ManageVirAddr envelope to the same UPI service as
 * BalanceInqRequest, with the same JSON headers. Replies go to MultiScreenResponseDispatcher, and errors to
 * ErrorResponseHandler.
 */
final class ManageVirAddrRequest extends JsonObjectRequest {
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

   ManageVirAddrRequest(JSONObject request, MultiScreenResponseDispatcher listener, ErrorResponseHandler errorListener) {
      super(1, "https://upi.payments.example/UPIService/JSON", request, listener, errorListener);
   }
}
