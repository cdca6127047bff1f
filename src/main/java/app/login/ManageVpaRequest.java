/*
 * Volley JSON request that POSTs the ManageVirAddr envelope built by
 * ManageVpaFragment.sendManageRequest to the shared UPIService JSON endpoint.
 */
package app.login;

import java.util.Map;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

final class ManageVpaRequest extends JsonObjectRequest {
    /**
     * Takes Volley's Response listener types directly, which lets sendManageRequest pass lambdas
     * instead of the ResponseForwarder and CommErrorListener the other two request classes
     * require.
     */
    ManageVpaRequest(JSONObject jsonObject, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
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
