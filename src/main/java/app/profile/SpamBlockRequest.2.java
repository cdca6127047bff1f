package app.profile;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Posts the encrypted SpamCollectBlock payload to the same endpoint as the list request; method 1
 * is Volley's POST.
 */
final class SpamBlockRequest extends JsonObjectRequest {
    SpamBlockRequest(JSONObject jsObject,
                     Response.Listener listener,
                     Response.ErrorListener errorListener
    ) {
        super(1, "https://payments.example/UPIService/JSON", jsObject, listener, errorListener);
    }

    /**
     * Headers sent with the spam block request
     */
    @Override
    public final Map<String, String> getHeaders() {
        HashMap map = android.support.v4.media.a_2.y(
                "Accept", "application/json",
                "Content-Type", "application/json"
        );
        // Each put replaces the previous value, because HashMap keeps one value per key.
        map.put("Cache-Control", "no-cache");
        map.put("Cache-Control", "no-store");
        map.put("Cache-Control", "no-transform");
        map.put("Cache-Control", "only-if-cached");
        // 60 * 60 * 24 * 7 = 604800 seconds, seven days.
        map.put("Cache-Control", "max-age=" + 60 * 60 * 24 * 7);
        map.put("Cache-Control", "s-maxage=" + 60 * 60 * 24 * 7);
        return map;
    }
}
