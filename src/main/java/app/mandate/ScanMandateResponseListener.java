/*
 * Sends each successful reply of ScanMandateFragment's requests to one of its static handlers,
 * passing along the owner fragment and the tag fixed at construction. The mode picks which handler
 * gets the reply.
 */
package app.mandate;

import com.android.volley.Response;

import org.json.JSONObject;

public final class ScanMandateResponseListener implements Response.Listener {
    public final ScanMandateFragment owner;
    public final String tag;
    public final int mode;

    public ScanMandateResponseListener(ScanMandateFragment owner, String tag, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.tag = tag;
    }

    @Override
    public final void onResponse(Object response) {
        // Modes 0 to 3 go to signature check, balance, address validation and virtual-address
        // management. Any other mode, for example 4 or -1, falls to the default and goes to
        // onViewAccountsResponse. The default label comes first, but it still matches only values
        // no case matches.
        switch (this.mode) {
            default:
                ScanMandateFragment.onViewAccountsResponse(this.owner, tag, (JSONObject) response);
                break;
            case 0:
                ScanMandateFragment.onSignatureCheckResponse(this.owner, tag, (JSONObject) response);
                break;
            case 1:
                ScanMandateFragment.onBalanceResponse(this.owner, tag, (JSONObject) response);
                break;
            case 2:
                ScanMandateFragment.onValidateAddressResponse(this.owner, tag, (JSONObject) response);
                break;
            case 3:
                ScanMandateFragment.onManageVirAddrResponse(this.owner, tag, (JSONObject) response);
                break;
        }
    }
}
