/*
 * Sends a successful Volley response to one of three static PinHelper handlers, passing along the
 * stored tag. Kind 0 goes to onSetPinResult, kind 1 to onVerifyResult, and any other value to
 * onChangeResult.
 */
package app.mandate;

import com.android.volley.Response;

import org.json.JSONObject;

public final class ApiResponseListener implements Response.Listener {
    public final int kind;
    public final PinHelper fragment;
    public final String tag;

    public ApiResponseListener(PinHelper fragment, String tag, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.tag = tag;
    }

    @Override
    public final void onResponse(Object obj) {
        switch (kind) {
            case 0:
                // The cast to JSONObject throws ClassCastException if the request produced any
                // other response type.
                PinHelper.onSetPinResult(fragment, tag, (JSONObject) obj);
                return;
            case 1:
                PinHelper.onVerifyResult(fragment, tag, (JSONObject) obj);
                return;
            default:
                PinHelper.onChangeResult(fragment, tag, (JSONObject) obj);
                return;
        }
    }
}
