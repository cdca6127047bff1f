/*
 * Posts the encrypted bill-payment history query as a Volley JSON request with method code 1
 * (POST) to the BBPS history endpoint, whose URL fixes delivery channel 02, locale en and start
 * offset 1; replies and errors go to the given listeners.
 */
package app.txnhistory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import android.support.v4.media.a_2;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

final class TxnHistoryRequest extends JsonObjectRequest {
    @Override
    public final Map<String, String> getParams() {
        HashMap headers = a_2.y("Accept", "application/json", "Content-Type", "application/json");

        // This method overrides getParams, not getHeaders; since HashMap keeps one value per key,
        // only s-maxage=604800 stays under Cache-Control.
        headers.put("Cache-Control", "no-cache");
        headers.put("Cache-Control", "no-store");
        headers.put("Cache-Control", "no-transform");
        headers.put("Cache-Control", "only-if-cached");
        headers.put("Cache-Control", "max-age=604800");
        headers.put("Cache-Control", "s-maxage=604800");

        return headers;
    }

    TxnHistoryRequest(JSONObject reqObj, Response.Listener listener, Response.ErrorListener errorListener) {
        super(1, "https://securebbpsrpt.examplebank.example/BPSAPI/EXAMPLEBANK/transactions/history/viewXTransactions?deliveryChannel=02&locale=en&startoffset=1",
                reqObj, listener, errorListener);
    }
}
