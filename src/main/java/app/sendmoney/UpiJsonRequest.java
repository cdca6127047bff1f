/*
 * Volley POST of a JSON object to the UPI service endpoint, with JSON Accept and Content-Type
 * headers. The caller supplies the body and the listeners for the NPCI response and error.
 */
package app.sendmoney;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

final class UpiJsonRequest extends JsonObjectRequest {

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        headers.put("Content-Type", "application/json");
        headers.put("Cache-Control", "no-cache");
        headers.put("Cache-Control", "no-store");
        headers.put("Cache-Control", "no-transform");
        headers.put("Cache-Control", "only-if-cached");
        headers.put("Cache-Control", "max-age=604800");
        headers.put("Cache-Control", "s-maxage=604800");
        return headers;
    }

    /**
     * The listeners are raw types: Volley still delivers the parsed JSONObject, but the listener
     * receives it typed as Object.
     */
    UpiJsonRequest(JSONObject param, Response.Listener handleNpciResponse, Response.ErrorListener handleNpciError) {
        super(Request.Method.POST,
                "https://gateway.example/UPIService/JSON",
                param,
                handleNpciResponse,
                handleNpciError);
    }
}
