/*
 * Volley POST request that sends the encrypted ListBankAcc envelope built by
 * BankAccountListFragment as its JSON body and hands the JSON reply or error to the given
 * listeners. getHeaders takes the map a_2.y returns for the Accept and Content-Type values and
 * sets Cache-Control on it.
 */
package app.login;

import java.util.Map;

import org.json.JSONObject;

import android.support.v4.media.a_2;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

final class ListBankAccRequest extends JsonObjectRequest
{
    ListBankAccRequest(JSONObject call, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener)
    {
        super(Method.POST, "https://upi.example/UPIService/JSON",
                call, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders()
    {

        Map<String, String> params = a_2.y("Accept", "application/json", "Content-Type", "application/json");

        /* Cache-Control header; each put replaces the previous value */
        params.put("Cache-Control", "no-cache");
        params.put("Cache-Control", "no-store");
        params.put("Cache-Control", "no-transform");
        params.put("Cache-Control", "only-if-cached");
        params.put("Cache-Control", "max-age=604800");
        // Only this last put remains in the map, so the request goes out with Cache-Control
        // "s-maxage=604800".
        params.put("Cache-Control", "s-maxage=604800");

        return params;
    }
}
