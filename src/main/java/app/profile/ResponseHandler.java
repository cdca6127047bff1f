package app.profile;

import org.json.JSONObject;

public final class ResponseHandler implements com.android.volley.n_2.b_2 {
    public final int tag;
    public final UpiQrFragment owner;
    public final String kind;

    public ResponseHandler(UpiQrFragment upiQrFragment, String kind, int tag) {
        this.tag = tag;
        this.owner = upiQrFragment;
        this.kind = kind;
    }

    @Override
    public final void onResponse(Object response) {
        String kind = this.kind;
        UpiQrFragment owner = this.owner;
        // Tag 0 routes to the virtual-address handler and any other tag to the signature handler.
        // The response must be a JSONObject, or the cast throws.
        switch (this.tag) {
            case 0:
                UpiQrFragment.onVirAddrResponse(owner, kind, (JSONObject) response);
                return;
            default:
                UpiQrFragment.onSignatureResponse(owner, kind, (JSONObject) response);
                return;
        }
    }
}
