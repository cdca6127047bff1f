/*
 * Builds a Volley JSON POST to the UPI service endpoint, sending the given JSONObject as the body
 * and passing the parsed reply to the dispatcher or any failure to the error handler. Volley calls
 * getHeaders when it sends the request, which attaches the JSON and Cache-Control headers.
 */
package app.billpay2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import android.support.v4.media.a_2;
import app.billpay.ErrorResponseHandler;
import app.billpay.MultiScreenResponseDispatcher;

import com.android.volley.toolbox.JsonObjectRequest;

/**
 * JSON request to the UPI service endpoint.
 */
final class BillSelectionUpiRequest extends JsonObjectRequest {
	/**
	 * The dispatcher is Volley's success listener and the error handler its error listener.
	 */
	BillSelectionUpiRequest(JSONObject jsonObject, MultiScreenResponseDispatcher responseDispatcher2, ErrorResponseHandler errorResponseHandler) {
		// A method value of 1 is POST in Volley's Request.Method.
		super(1, "https://payments.example/UPIService/JSON",  jsonObject, responseDispatcher2, errorResponseHandler);
	}

	@Override
	public final Map<String, String> getHeaders() {
		// Both Accept and Content-Type are JSON, matching the JSONObject body and response.
		HashMap headers = a_2.y("Accept", "application/json", "Content-Type", "application/json");
		headers.put("Cache-Control", "no-cache");
		headers.put("Cache-Control", "no-store");
		headers.put("Cache-Control", "no-transform");
		headers.put("Cache-Control", "only-if-cached");
		headers.put("Cache-Control", "max-age=" + String.valueOf(604800));
		headers.put("Cache-Control", "s-maxage=" + String.valueOf(604800));
		return headers;
	}
}
