/*
 * Volley POST request that sends the encrypted ListPublicKeys envelope as its JSON body. Replies
 * go to ProfileResponseListener and errors to the a_2 instance. Headers come from the map a_2.y
 * returns for the Accept and Content-Type values, with Cache-Control set on it.
 */
package app.login;

import android.support.v4.media.a_2;

import com.android.volley.toolbox.JsonObjectRequest;

import java.util.Map;

import org.json.JSONObject;

final class ListPublicKeysRequest extends JsonObjectRequest
{
    ListPublicKeysRequest(JSONObject listKeysRecWrapper,
                          ProfileResponseListener listener, a_2 errorListener)
    {
        super(Method.POST, "https://upi.example/UPIService/JSON",
                listKeysRecWrapper, listener, errorListener);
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
        // Only this last put remains in the map, so Cache-Control goes out as "s-maxage=604800".
        params.put("Cache-Control", "s-maxage=604800");
        return params;
    }
}
