package app.billpay

import app.collections.Ref
import com.android.volley.Request
import com.android.volley.toolbox.JsonObjectRequest
import org.json.JSONObject

/**
 * POSTs ref.body to the UPI service. The cast throws ClassCastException if body is neither null
 * nor a JSONObject.
 */
class UpiJsonRequestC internal constructor(ref: Ref, listener: RegisteredAccountsListener, errorListener: ErrorHandler2) : JsonObjectRequest(Request.Method.POST, "https://api.example/UPIService/JSON", ref.body as JSONObject?, listener, errorListener) {


        override fun getHeaders(): Map<String, String> {
            val params = mapOf(
                "Accept" to "application/json",
                "Content-Type" to "application/json"
            ).toMutableMap()

            // Add cache control headers
            params["Cache-Control"] = "no-cache"
            // A map key holds one value, so each write replaces the last. Only "s-maxage=604800"
            // is sent.
            params["Cache-Control"] = "no-store"
            params["Cache-Control"] = "no-transform"
            params["Cache-Control"] = "only-if-cached"
            params["Cache-Control"] = "max-age=604800"
            params["Cache-Control"] = "s-maxage=604800"

            return params
        }

    }
