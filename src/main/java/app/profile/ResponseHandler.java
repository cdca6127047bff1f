/*
 * Routes the JSON reply of a UPI request back to the QR fragment. Tag 0 goes to onVirAddrResponse
 * and any other tag to onSignatureResponse, each given the kind string fixed at construction.
 */
package app.profile;

import org.json.JSONObject;

public final class ResponseHandler implements com.android.volley.Response.Listener<JSONObject> {
    public final int tag;
    public final UpiQrFragment owner;
    public final String kind;

    public ResponseHandler(UpiQrFragment upiQrFragment, String kind, int tag) {
        this.tag = tag;
        this.owner = upiQrFragment;
        this.kind = kind;
    }

    @Override
    public final void onResponse(JSONObject response) {
        String kind = this.kind;
        UpiQrFragment owner = this.owner;
        switch (this.tag) {
            case 0:
                owner.onVirAddrResponse(kind, (JSONObject) response);
                return;
            default:
                owner.onSignatureResponse(kind, (JSONObject) response);
                return;
        }
    }
}
