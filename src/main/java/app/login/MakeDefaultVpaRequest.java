/*
 * Volley JSON request that POSTs the MakeDefault envelope built by
 * ManageVpaFragment.sendMakeDefaultRequest and reports back through a ResponseForwarder and a
 * CommErrorListener.
 */
package app.login;

import java.util.Map;

import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

final class MakeDefaultVpaRequest extends JsonObjectRequest {
    MakeDefaultVpaRequest(JSONObject jsonObject, ResponseForwarder listener, CommErrorListener errorListener) {
        // The body goes out exactly as the caller built it, to the same fixed endpoint used by
        // ManageVpaRequest and UpdateVpaRequest.
        super(Method.POST,
                "https://payments.example/UPIService/JSON",
                jsonObject, listener, errorListener);
    }

    @Override
    public final Map<String, String> getHeaders() {
        Map<String, String> params = android.support.v4.media.a_2.y("Accept", "application/json", "Content-Type", "application/json");
        params.put("Cache-Control", "no-cache");
        params.put("Cache-Control", "no-store");
        params.put("Cache-Control", "no-transform");
        params.put("Cache-Control", "only-if-cached");
        params.put("Cache-Control", "max-age=604800");
        params.put("Cache-Control", "s-maxage=604800");
        return params;
    }
}
