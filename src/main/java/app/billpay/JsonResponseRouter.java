/*
 * Maps a successful Volley response to one of VpaAccountListAdapter's static success handlers by
 * kind, passing the stored tag with the response.
 */
package app.billpay;

import org.json.JSONObject;

public final class JsonResponseRouter implements com.android.volley.Response.Listener {
    public final int kind;
    public final VpaAccountListAdapter host;
    public final String tag;

    public JsonResponseRouter(VpaAccountListAdapter host, String tag, int kind) {
        this.kind = kind;
        this.host = host;
        this.tag = tag;
    }

    @Override
    public void onResponse(Object response) {
        // Every branch casts the response to JSONObject, so the request must deliver one or a
        // ClassCastException is thrown; kinds other than 0, 1 and 2 go to
        // onRegisteredAccountsFetched.
        switch (kind) {
            case 0:
                VpaAccountListAdapter.onMakeDefaultResponse(host, tag, (JSONObject) response);
                return;
            case 1:
                VpaAccountListAdapter.onChangePinResponse(host, tag, (JSONObject) response);
                return;
            case 2:
                VpaAccountListAdapter.onManageVirAddrSuccess(host, tag, (JSONObject) response);
                return;
            default:
                VpaAccountListAdapter.onRegisteredAccountsFetched(host, tag, (JSONObject) response);
        }
    }
}
