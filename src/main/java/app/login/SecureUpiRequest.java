/*
 * Volley JSON POST request to a fixed service URL, with its body taken from a Kotlin ObjectRef. It
 * differs from PostJsonRequest only in that the caller does not choose the URL.
 */
package app.login;

import java.util.Map;

import android.support.v4.media.a_2;

import com.android.volley.toolbox.JsonObjectRequest;

import kotlin.jvm.internal.Ref;

import org.json.JSONObject;

public final class SecureUpiRequest extends JsonObjectRequest {
  @Override
  public Map<String, String> getHeaders() {
    Map<String, String> headers = a_2.y("Accept", "application/json", "Content-Type", "application/json");
    // each put replaces the previous value, so only the last Cache-Control is sent
    headers.put("Cache-Control", "no-cache");
    headers.put("Cache-Control", "no-store");
    headers.put("Cache-Control", "no-transform");
    headers.put("Cache-Control", "only-if-cached");
    headers.put("Cache-Control", "max-age=604800");
    headers.put("Cache-Control", "s-maxage=604800");
    return headers;
  }

     SecureUpiRequest(Ref.ObjectRef<?> requestRef, JsonResponseListener listener, EntryListener errorListener) {
      // The body is read once here from requestRef.element, which must be a JSONObject; later
      // changes to the ref do not reach this request.
      super(1, "https://secure.bank.example/UPIService/JSON", (JSONObject) requestRef.element, listener, errorListener);
   }
}
