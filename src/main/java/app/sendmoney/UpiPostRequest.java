/*
 * Volley POST used for the address check against the UPI service endpoint, with JSON Accept and
 * Content-Type headers. The caller supplies the JSON body and the listeners that receive the
 * response or the UPI error.
 */
package app.sendmoney;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

final class UpiPostRequest extends JsonObjectRequest {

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
     * The header object is sent as the whole request body; passing null makes JsonObjectRequest
     * send no body at all.
     */
    UpiPostRequest(JSONObject header, Response.Listener handleAddressCheckResponse, Response.ErrorListener handleUpiError) {
        super(Request.Method.POST,
                "https://gateway.example/UPIService/JSON",
                header,
                handleAddressCheckResponse,
                handleUpiError);
    }
}
