/*
 * Sends a successful Volley response to one of MandateFormFragment's static result handlers,
 * passing along the stored tag. Kind 0 goes to onAccountsResult, and any other kind goes to
 * onBalanceResult.
 */
package app.mandate;

import com.android.volley.Response;

import org.json.JSONObject;

public final class ApiResponseHandler implements Response.Listener {
    public final int kind;
    public final MandateFormFragment fragment;
    public final String tag;

    public ApiResponseHandler(MandateFormFragment fragment, String tag, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.tag = tag;
    }

    @Override
    public final void onResponse(Object obj) {
        switch (kind) {
            case 0:
                // The response is cast to JSONObject, so any other response type throws
                // ClassCastException here.
                MandateFormFragment.onAccountsResult(fragment, tag, (JSONObject) obj);
                return;
            default:
                MandateFormFragment.onBalanceResult(fragment, tag, (JSONObject) obj);
                return;
        }
    }
}
