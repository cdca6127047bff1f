/*
 * Volley POST request that sends the JSON held in a Ref to the UPI service endpoint. Success goes
 * to a multi-screen dispatcher and failures go to an error handler.
 */
package app.sendmoney;

import java.util.Map;

import org.json.JSONObject;

import app.billpay.ErrorResponseHandler;
import app.billpay.MultiScreenResponseDispatcher;
import app.collections.Ref;
import android.support.v4.media.a_2;

import com.android.volley.toolbox.JsonObjectRequest;

public final class PaymentRequest extends JsonObjectRequest {
	public final Map<String, String> getHeaders() {
		Map<String, String> params = a_2.y("Accept", "application/json", "Content-Type", "application/json");
		// Repeated puts on one key replace each other, leaving "s-maxage=604800" as the only
		// Cache-Control value sent.
		params.put("Cache-Control", "no-cache");
		params.put("Cache-Control", "no-store");
		params.put("Cache-Control", "no-transform");
		params.put("Cache-Control", "only-if-cached");
		params.put("Cache-Control", "max-age=604800");
		params.put("Cache-Control", "s-maxage=604800");
		return params;
	}

	PaymentRequest(Ref fragment, MultiScreenResponseDispatcher dispatcher2, ErrorResponseHandler errorHandl) {
		// Throws ClassCastException if value is not a JSONObject.
		super(1, "https://upi.bank.example/UPIService/JSON", (JSONObject) fragment.value, dispatcher2, errorHandl);
	}
}
