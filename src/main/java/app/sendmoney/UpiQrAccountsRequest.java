/*
 * Defines the Volley POST that carries the encrypted ViewRegAccnts body built by UpiQrPayFragment.
 * The fragment passes in a ResponseDispatcher for the reply and an ErrorHandler for failures, and
 * adds the request to the shared queue.
 */
package app.sendmoney;

import java.util.Map;

import org.json.JSONObject;

import com.android.volley.toolbox.JsonObjectRequest;

import app.collections.Ref;

public final class UpiQrAccountsRequest extends JsonObjectRequest {

    @Override
    public final java.util.Map<String, String> getHeaders() {
        java.util.Map<String,String> params = android.support.v4.media.a_2.y("Accept", "application/json", "Content-Type", "application/json");
        // Map.put keeps one value per key, so only the last Cache-Control, s-maxage=604800 (7
        // days), is sent.
        params.put("Cache-Control", "no-cache");
        params.put("Cache-Control", "no-store");
        params.put("Cache-Control", "no-transform");
        params.put("Cache-Control", "only-if-cached");
        params.put("Cache-Control", "max-age=604800");
        params.put("Cache-Control", "s-maxage=604800");
        return params;
    }

    /**
     * The JSONObject is read from the Ref while the request is constructed, and Volley's
     * JsonObjectRequest turns it into the body text at that point. This is why the caller can set
     * the Ref's value to null right after building the request without losing the body.
     */
    UpiQrAccountsRequest(Ref request, ResponseDispatcher responseHandler,
                            ErrorHandler
                                    errorHandler) {
        // Method 1 is Volley's POST; request.value must hold a JSONObject or the cast throws.
        super(1, "https://secureupi.payments.example/UPIService/JSON",
                (JSONObject) request.value,
                responseHandler,
                errorHandler
        );
    }

}
