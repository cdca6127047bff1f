/*
 * Volley success listener for SetUpiPinFragment that routes each response to one of three static
 * result handlers by variant: 0 goes to onBankOtpResult, 1 to onOtpErrorResult and any other value
 * to onRegistrationResult. The payload string from construction is passed through untouched. The
 * response is cast to JSONObject, so a response of any other type throws ClassCastException.
 */
package app.login;

import com.android.volley.Response;

import org.json.JSONObject;

public final class JsonResponseListener implements Response.Listener {

    // Selects which result handler receives the response.
    public final int variant;
    public final String payload;
    public final SetUpiPinFragment owner;

    @Override // com.android.volley.Response.Listener
    public final void onResponse(Object obj) {
        switch (this.variant) {
            case 0:
                SetUpiPinFragment.onBankOtpResult(this.owner, this.payload, (JSONObject) obj);
                return;
            case 1:
                SetUpiPinFragment.onOtpErrorResult(this.owner, this.payload, (JSONObject) obj);
                return;
            default:
                SetUpiPinFragment.onRegistrationResult(this.owner, this.payload, (JSONObject) obj);
                return;
        }
    }

    public JsonResponseListener(SetUpiPinFragment setUpiPinFragment, String str, int i) {
        this.variant = i;
        this.owner = setUpiPinFragment;
        this.payload = str;
    }
}
