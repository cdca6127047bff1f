/*
 * Maps a Volley request failure to one of VpaAccountListAdapter's error handlers, chosen by the
 * kind fixed at construction.
 */
package app.billpay;

import com.android.volley.VolleyError;

public final class ErrorResponseRouter implements com.android.volley.Response.ErrorListener {
    public final int kind;

    public final VpaAccountListAdapter host;

    @Override
    public void onErrorResponse(VolleyError error) {
        // Kinds 0 to 3 each have their own branch; kind 2 only hides progress, and any other
        // value, such as 4 or -1, reports a communication error.
        switch (kind) {
            case 0:
                VpaAccountListAdapter.onManageVirAddrVolleyError(host, error);
                return;
            case 1:
                VpaAccountListAdapter.onRegisteredAccountsVolleyError(host, error);
                return;
            case 2:
                host.hideProgress();
                return;
            case 3:
                VpaAccountListAdapter.onRequestFailed(host);
                return;
            default:
                VpaAccountListAdapter.onCommunicationError(host);
        }
    }

    public ErrorResponseRouter(VpaAccountListAdapter host, int kind) {
        this.kind = kind;
        this.host = host;
    }
}
