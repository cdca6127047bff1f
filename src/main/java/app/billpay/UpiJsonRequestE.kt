/*
 * Sends a Volley POST to the UPI JSON endpoint, with the body held in ref.element at construction.
 * Replies reach a JsonResponseRouter, and errors go to a MultiScreenResponseDispatcher, which is
 * passed as the Volley error listener.
 */
package app.billpay

import kotlin.jvm.internal.Ref
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import org.json.JSONObject

/**
 * POSTs the JSON body held by ref to the UPI service.
 */
class UpiJsonRequestE internal constructor(ref: Ref.ObjectRef<JSONObject?>, listener: JsonResponseRouter, errorListener: MultiScreenResponseDispatcher) : JsonObjectRequest(Request.Method.POST, "https://api.example/UPIService/JSON", ref.element, listener as Response.Listener<JSONObject>, errorListener) {


        override fun getHeaders(): Map<String, String> {
            val params = mapOf(
                "Accept" to "application/json",
                "Content-Type" to "application/json"
            ).toMutableMap()
            // Add cache control headers
            params["Cache-Control"] = "no-cache"
            // Map assignment overwrites the earlier value for the key, so after these lines
            // Cache-Control holds s-maxage=604800 alone.
            params["Cache-Control"] = "no-store"
            params["Cache-Control"] = "no-transform"
            params["Cache-Control"] = "only-if-cached"
            params["Cache-Control"] = "max-age=604800"
            params["Cache-Control"] = "s-maxage=604800"

            return params
        }

    }
