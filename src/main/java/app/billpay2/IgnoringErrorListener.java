/*
 * Volley error callback that does nothing, so failed requests end without any feedback.
 */
package app.billpay2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class IgnoringErrorListener implements Response.ErrorListener {

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
    }
}
