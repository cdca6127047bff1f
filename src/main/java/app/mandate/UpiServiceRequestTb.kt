/*
 * Sends the JSONObject held in a Ref.ObjectRef as the body of a Volley POST to a fixed UPI
 * endpoint; replies reach the scan mandate listener, failures reach the mandate error listener,
 * and getHeaders adds JSON Accept and Content-Type headers with one Cache-Control value.
 */
package app.mandate

import android.support.v4.media.a_2
import kotlin.jvm.internal.Ref
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import org.json.JSONObject

/**
 * profile.element is read once here, so later changes to the ref leave the body as it was, and a
 * null element makes the cast throw; listener must implement Response.Listener or its cast throws
 * too.
 */
class UpiServiceRequestTb internal constructor(
    profile: Ref.ObjectRef<JSONObject?>,
    listener: ScanMandateResponseListener,
    errorListener: MandateErrorListener
) :
    JsonObjectRequest(
        Request.Method.POST,
        "https://upi.payments.example/UPIService/JSON",
        profile.element as JSONObject,
        listener as Response.Listener<JSONObject>,
        errorListener
    ) {
    override fun getHeaders(): MutableMap<String, String> {
        return a_2.y(
            "Accept", "application/json",
            "Content-Type", "application/json"
        ).apply {
            // Each put replaces the previous Cache-Control value; only the last one is sent.
            put("Cache-Control", "no-cache")
            put("Cache-Control", "no-store")
            put("Cache-Control", "no-transform")
            put("Cache-Control", "only-if-cached")
            put("Cache-Control", "max-age=604800")
            put("Cache-Control", "s-maxage=604800")
        }
    }
}
