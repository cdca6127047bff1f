/*
 * Passes a successful Volley response to one of six static MandateHost handlers chosen by mode,
 * along with the host and the tag given at construction. Modes 0 to 4 select validate, accounts,
 * create, approve and status; any other value goes to submit. Every branch casts the response to
 * JSONObject, so any other response type throws ClassCastException.
 */
package app.mandate;

import com.android.volley.Response;

import org.json.JSONObject;

public final class MandateResponseListener implements Response.Listener {
    public final String tag;
    public final MandateHost owner;
    public final int mode;

    public MandateResponseListener(MandateHost owner, String tag, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.tag = tag;
    }

    @Override
    public void onResponse(Object obj) {
        switch (mode) {
            case 0:
                MandateHost.onValidateResponse(owner, tag, (JSONObject) obj);
                break;
            case 1:
                MandateHost.onAccountsResponse(owner, tag, (JSONObject) obj);
                break;
            case 2:
                MandateHost.onCreateResponse(owner, tag, (JSONObject) obj);
                break;
            case 3:
                MandateHost.onApproveResponse(owner, tag, (JSONObject) obj);
                break;
            case 4:
                MandateHost.onStatusResponse(owner, tag, (JSONObject) obj);
                break;
            default:
                MandateHost.onSubmitResponse(owner, tag, (JSONObject) obj);
                break;
        }
    }
}
