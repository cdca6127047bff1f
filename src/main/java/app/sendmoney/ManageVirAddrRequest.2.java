package app.sendmoney;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.android.volley.toolbox.JsonObjectRequest;

import app.billpay.ErrorResponseHandler;
import app.billpay.ResponseDispatcher2;

/**
 * Volley request that loads the user's virtual addresses, posted as JSON to the shared UPI service
 * endpoint with fixed headers.
 */
final class ManageVirAddrRequest extends JsonObjectRequest {
    @Override
    public final Map<String, String> getHeaders() {
        HashMap<String, String> headers = android.support.v4.media.a_2.y("Accept", "application/json", "Content-Type", "application/json");
        headers.put("Cache-Control", "no-cache");
        headers.put("Cache-Control", "no-store");
        headers.put("Cache-Control", "no-transform");
        headers.put("Cache-Control", "only-if-cached");
        headers.put("Cache-Control", "max-age=" + 604800);
        headers.put("Cache-Control", "s-maxage=" + 604800);
        return headers;
    }

    /**
     * Method 1 is Volley's POST. The listener and error handler come from requestManageVirAddr,
     * which also passes them the request's MsgId.
     */
    ManageVirAddrRequest(JSONObject request, ResponseDispatcher2 listener, ErrorResponseHandler errorListener) {
        super(1, "https://upi.payments.example/UPIService/JSON", request, listener, errorListener);
    }
}
