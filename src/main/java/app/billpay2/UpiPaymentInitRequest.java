/*
 * Builds the request that starts a UPI payment through the bill-payment API. Volley serialises
 * jsonRequest as the POST body and hands the parsed reply to the dispatcher. Failures go to the
 * VolleyCallback, whose error branch hides UpiFragment's progress dialog and shows a network-error
 * snackbar.
 */
package app.billpay2;

import java.util.Map;

import org.json.JSONObject;

import com.android.volley.toolbox.JsonObjectRequest;

import app.billpay.MultiScreenResponseDispatcher;

/**
 * POSTs jsonRequest to the UPI payment initialisation endpoint, with deliveryChannel=02 and
 * locale=en. Responses go to MultiScreenResponseDispatcher and errors to VolleyCallback.
 */
public final class UpiPaymentInitRequest extends JsonObjectRequest {
    // Overrides

    @Override
    public final Map<String, String> getParams() {
        Map<String, String> headers = android.support.v4.media.a_2.y("Accept", "application/json", "Content-Type", "application/json");
        headers.put("Cache-Control", "no-cache");
        headers.put("Cache-Control", "no-store");
        headers.put("Cache-Control", "no-transform");
        headers.put("Cache-Control", "only-if-cached");
        headers.put("Cache-Control", "max-age=604800");
        headers.put("Cache-Control", "s-maxage=604800");
        return headers;
    }

    // Constructor
    UpiPaymentInitRequest(JSONObject jsonRequest, MultiScreenResponseDispatcher listener, VolleyCallback errorListener) {
        // The constructor is package-private while the class is public, so only code in
        // app.billpay2 can create an instance.
        super(Method.POST, "https://bbps.example/BPSAPI/bank/payment/upiPaymentInitailization?deliveryChannel=02&locale=en",
                jsonRequest, listener, errorListener);
    }
}
