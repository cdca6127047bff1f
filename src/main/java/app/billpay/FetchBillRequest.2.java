package app.billpay;

import java.util.HashMap;
import java.util.Map;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/**
 * Volley JSON request with method 1 (POST) to the bill-fetch endpoint, delivery channel 02. The
 * body is the payload built in MyBillerAdapter.fetchBill.
 */
final class FetchBillRequest extends JsonObjectRequest
{
    @Override
    public final Map<String, String> getParams()
    {
        // A HashMap keeps one value per key, so each Cache-Control put replaces the one before.
        HashMap headers = android.support.v4.media.a_2.y("Accept", "application/json", "Content-Type", "application/json");
        headers.put("Cache-Control", "no-cache");
        headers.put("Cache-Control", "no-store");
        headers.put("Cache-Control", "no-transform");
        headers.put("Cache-Control", "only-if-cached");
        headers.put("Cache-Control", "max-age=604800"); 
        headers.put("Cache-Control", "s-maxage=604800");


        return headers;
    }

    FetchBillRequest(JSONObject data, Response.Listener listener, Response.ErrorListener errorListener)
    {

        super(1, "https://bbps.payments.example/BPSAPI/BANK/billfetch/fetchBillDetails?deliveryChannel=02&locale=en",
                data, listener, errorListener);
    }
}
