package app.mandate;

import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.billpay.ErrorResponseHandler;
import app.billpay.ResponseDispatcher2;

final class MandateRequest extends JsonObjectRequest {
    @Override
    public final Map<String, String> getHeaders() {
        HashMap headers = android.support.v4.media.a_2.y("Accept", "application/json",
                "Content-Type", "application/json");
        // Each put replaces the previous Cache-Control value
        headers.put("Cache-Control", "no-cache");
        headers.put("Cache-Control", "no-store");
        headers.put("Cache-Control", "no-transform");
        headers.put("Cache-Control", "only-if-cached");
        headers.put("Cache-Control", "max-age=604800");
        headers.put("Cache-Control", "s-maxage=604800");
        return headers;
    }

    MandateRequest(JSONObject body,
                   ResponseDispatcher2 listener,
                   ErrorResponseHandler errorHandler) {
        super(1, "https://upi.bank.example/UPIService/JSON", body, listener, errorHandler);
    }
}
