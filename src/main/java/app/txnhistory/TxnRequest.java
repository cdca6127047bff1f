/*
 * Sends a Volley POST whose JSON body is taken from the holder's value to one fixed endpoint,
 * handing the parsed response or error to the supplied listeners, with JSON headers added by
 * getHeaders.
 */
package app.txnhistory;

import android.support.v4.media.a_2;

import com.android.volley.toolbox.JsonObjectRequest;

import java.util.Map;

import org.json.JSONObject;

import app.collections.ObjectRef;

public final class TxnRequest extends JsonObjectRequest {

    @Override
    public final Map<String, String> getHeaders() {
        Map<String, String> headers = a_2.y("Accept", "application/json", "Content-Type", "application/json");
        headers.put("Cache-Control", "no-cache");
        // Each put on the same key replaces the earlier value, so only the last Cache-Control
        // entry is sent.
        headers.put("Cache-Control", "no-store");
        headers.put("Cache-Control", "no-transform");
        headers.put("Cache-Control", "only-if-cached");
        headers.put("Cache-Control", "max-age=604800");
        headers.put("Cache-Control", "s-maxage=604800");
        return headers;
    }

    TxnRequest(ObjectRef ref, VolleyResponseListener customResponseListener, FragmentCallbacks customErrorListener) {
        // The holder's value must be a JSONObject, or the cast throws ClassCastException.
        super(Method.POST, "https://api.payments.example/UPIService/JSON", (JSONObject) ref.value, customResponseListener, customErrorListener);
    }
}
