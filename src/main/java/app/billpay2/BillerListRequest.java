/*
 * Volley JSON POST for a registered-biller list. Its two constructors differ in host and path and
 * in the listener types they take. Both fix deliveryChannel=01 and locale=en in the query.
 */
package app.billpay2;

import java.util.Map;

import org.json.JSONObject;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import app.billpay.ResponseDispatcher;

public final class BillerListRequest extends JsonObjectRequest {
   
      @Override
      public final Map<String, String> getParams() {
        Map params = android.support.v4.media.a_2.y("Accept", "application/json", "Content-Type", "application/json");
        params.put("Cache-Control", "no-cache");
        params.put("Cache-Control", "no-store");
        params.put("Cache-Control", "no-transform");
        params.put("Cache-Control", "only-if-cached");
        params.put("Cache-Control", "max-age=604800");
        params.put("Cache-Control", "s-maxage=604800");
        return params;
    }

    /**
     * Chosen when the caller passes a ResponseDispatcher and a BillErrorListener. It posts with
     * method 1, Volley's POST, to the bank biller path on api.example.
     */
    BillerListRequest(JSONObject body, ResponseDispatcher listener, BillErrorListener errorListener) {
        super(1, "https://api.example/BPSAPI/bank/biller/regBillerList?deliveryChannel=01&locale=en", body, listener, errorListener);
    }

    /**
     * POST of the encrypted biller envelope to the DEMOBANK list. The query says deliveryChannel=01,
     * while the header built for it carries channel "02".
     */
    BillerListRequest(JSONObject requestBody, Response.Listener l, Response.ErrorListener e) {
        // Method.POST has the same value as the literal 1 above; the two string literals join into
        // one URL on billpay.example.
        super(Method.POST, "https://billpay.example/BPSAPI/DEMOBANK/biller/regBillerList" +
                "?deliveryChannel=01&locale=en", requestBody, l, e);
    }
}
