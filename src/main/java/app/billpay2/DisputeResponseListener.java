/*
 * One listener class serves two Volley requests from RaiseDisputeFragment. It picks the fragment
 * handler by the type given at construction and passes the stored request string along with the
 * reply.
 */
package app.billpay2;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * Routes a Volley JSON response to RaiseDisputeFragment, carrying the request data along. Type 0
 * handles virtual-address lookups and every other value handles complaint submission.
 */
public final class DisputeResponseListener implements Response.Listener {
    public final int type;
    public final RaiseDisputeFragment fragment;
    public final String requestData;

    public DisputeResponseListener(RaiseDisputeFragment raiseDisputeFragment, String str, int i) {
        this.type = i;
        this.fragment = raiseDisputeFragment;
        this.requestData = str;
    }

    @Override // com.android.volley.Response.Listener
    public final void onResponse(Object obj) {
        switch (this.type) {
            case 0:
                // The cast requires the request to be a JSON object request, and any other
                // response type throws ClassCastException here.
                RaiseDisputeFragment.onVirAddrResponse(this.fragment, this.requestData, (JSONObject) obj);
                return;
            default:
                RaiseDisputeFragment.onComplaintResponse(this.fragment, this.requestData, (JSONObject) obj);
                return;
        }
    }
}
