/*
 * Ignores Volley errors; a failed request using it changes nothing on screen.
 */
package com.vellanix.fragments;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class NoOpErrorListener implements Response.ErrorListener {
    @Override
    public final void onErrorResponse(VolleyError volleyError) {
    }
}
